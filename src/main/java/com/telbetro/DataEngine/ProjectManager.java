/*
 * Keeps all project state in statics: rootPath is fixed once when the class loads, and one Project
 * instance stands for the open project. open, openRecent and delete change what that instance
 * holds rather than replacing it. Listing scans rootPath for folders with the suffix and reads
 * each one's config.db. create builds a folder tree and its databases but leaves the current
 * project alone. The changing methods are synchronized on the class, so opening, creating and
 * deleting never interleave.
 */
package com.telbetro.DataEngine;

import android.graphics.Bitmap;

import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.FileTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Struct.ProjectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The projects on this device: each is a folder "<rootPath><name>.Project" under the app's
 * external files dir ("projects/"); one of them is open at a time (getCurrentProject).
 */
public class ProjectManager {
    public static final String SUFFIX = ".Project";
    /** Folder holding the project folders, ending with "/". */
    public static String rootPath = initRoot();
    /**
     * The object getCurrentProject hands out; since it is final and only its contents change,
     * callers may keep the reference across open and delete.
     */
    private static final Project current = new Project();

    private static String initRoot() {
        try {
            // If SystemManager.getDataRoot or mkdirs throws, the catch falls back to the relative
            // path "projects/".
            File dir = new File(SystemManager.getDataRoot(), "projects");
            dir.mkdirs();
            return dir.getAbsolutePath() + "/";
        } catch (Exception e) {
            return "projects/";
        }
    }

    /** The current project; never null, check isOpen(). */
    public static Project getCurrentProject() {
        return current;
    }

    public static String getProjectPath(String name) {
        // Example: rootPath "/x/projects/" and name "Farm" give "/x/projects/Farm.Project", which
        // getProjectInfoList strips back to "Farm".
        return rootPath + name + SUFFIX;
    }

    public static boolean exists(String name) {
        return name != null && new File(getProjectPath(name)).isDirectory();
    }

    /** Closes the current project and opens the one named name; false when it can't be opened. */
    public static synchronized boolean open(String name) {
        // Null or empty names are refused before a path is built; what stays open when
        // current.open fails is decided inside Project.
        if (name == null || name.isEmpty()) return false;
        return current.open(name, getProjectPath(name));
    }

    /** Opens the most recently used (modified) project; false when there is none. */
    public static synchronized boolean openRecent() {
        List<ProjectInfo> list = getProjectInfoList();
        // The order comes from ProjectInfo's natural ordering; the loop tries each entry in turn,
        // so a folder that won't open is skipped for the next one.
        java.util.Collections.sort(list);
        for (ProjectInfo info : list) {
            if (open(info.title)) return true;
        }
        return false;
    }

    /** Every project folder, with the properties stored in its config.db. */
    public static List<ProjectInfo> getProjectInfoList() {
        List<ProjectInfo> list = new ArrayList<>();
        File[] dirs = new File(rootPath).listFiles();
        // listFiles gives null when rootPath is missing or unreadable, which yields an empty list.
        if (dirs == null) return list;
        for (File dir : dirs) {
            if (!dir.isDirectory() || !dir.getName().endsWith(SUFFIX)) continue;
            String name = dir.getName().substring(0, dir.getName().length() - SUFFIX.length());
            ProjectInfo info = ProjectInfo.create();
            info.title = name;
            ConfigDatabase config = new ConfigDatabase();
            // Without a readable config.db the folder is still listed, with its title set and the
            // other properties left as ProjectInfo.create made them.
            if (new File(dir, "config.db").isFile() && config.open(dir.getAbsolutePath() + "/config.db")) {
                info.user = config.getProperty("user", "");
                info.proj_name = config.getProperty("proj_name", "");
                info.projection = config.getProperty("projection", "");
                info.datetime = config.getProperty("datetime", "");
                config.close();
            }
            info.thumbFilePath = dir.getAbsolutePath() + "/" + Project.THUMB;
            info.lastModified = dir.lastModified();
            list.add(info);
        }
        return list;
    }

    /**
     * Creates a project folder with its databases and thumbnail from info (title must be a legal,
     * unused name); false otherwise. The new project is not opened.
     */
    public static synchronized boolean create(ProjectInfo info, Bitmap thumb) {
        if (info == null || !StringTool.isLegelName(info.title) || exists(info.title)) return false;
        File dir = new File(getProjectPath(info.title));
        if (!dir.mkdirs()) return false;
        new File(dir, Project.VECTOR_FOLDER).mkdirs();
        new File(dir, Project.MEDIA_FOLDER + "/" + Project.PROJECT_PHOTO_FOLDER).mkdirs();
        ConfigDatabase config = new ConfigDatabase();
        // When config.db can't be opened, the half-built folder is removed so the name stays free
        // for a retry.
        if (!config.open(dir.getAbsolutePath() + "/config.db")) {
            FileTool.delete(dir);
            return false;
        }
        config.setProperty("user", info.user);
        config.setProperty("proj_name", info.proj_name);
        config.setProperty("projection", info.projection);
        config.setProperty("datetime", info.datetime);
        config.close();
        TrackDatabase track = new TrackDatabase();
        // The track and media databases are each opened and closed once; the open result only
        // decides whether close runs and never changes what create returns.
        if (track.open(dir.getAbsolutePath() + "/track.db")) track.close();
        MediaDatabase media = new MediaDatabase();
        if (media.open(dir.getAbsolutePath() + "/media.db")) media.close();
        if (thumb != null) BitmapTool.saveBitmap(thumb, dir.getAbsolutePath() + "/" + Project.THUMB);
        return true;
    }

    /** Deletes a project folder (closing it first when it is the current one). */
    public static synchronized boolean delete(String name) {
        if (!exists(name)) return false;
        // The current project is closed first so its database handles are released before its
        // files are deleted.
        if (current.isOpen() && name.equals(current.getProjectName())) current.close();
        return FileTool.delete(new File(getProjectPath(name)));
    }
}
