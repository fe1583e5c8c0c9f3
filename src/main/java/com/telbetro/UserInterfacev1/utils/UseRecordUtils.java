/*
 * Tallies feature use into the current use record. A singleton holds the record id, and each named
 * method passes a fixed feature key to add, which loads the record from SecretManager, adds the
 * key, stamps the end time and saves the record back. setId must be called first; until then every
 * call is ignored.
 */
package com.telbetro.UserInterfacev1.utils;

import com.telbetro.DataEngine.SecretManager;
import com.telbetro.Struct.UseRecord;

/**
 * Counts how often each feature is used in the current use record (MainActivity opens one per
 * start); the records are uploaded on the next start.
 */
public class UseRecordUtils {

    private static UseRecordUtils instance;
    /**
     * -1 means no record is open; any negative id turns counting off.
     */
    private long id = -1;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized UseRecordUtils getInstance() {
        if (instance == null) {
            instance = new UseRecordUtils();
        }
        return instance;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Read-modify-write on every call, so each use is stored at once; an id the store no longer
     * has is skipped without error.
     */
    private void add(String feature) {
        if (id < 0) {
            return;
        }
        UseRecord record = SecretManager.getInstance().getUseRecord(id);
        if (record != null) {
            record.add(feature);
            // The end time moves to the moment of the latest counted use.
            record.setEndTime(System.currentTimeMillis());
            SecretManager.getInstance().saveUseRecord(record);
        }
    }

    /**
     * Each public method below forwards a fixed key to add; only the key differs between them.
     */
    public void accumulateCalculator() {
        add("accumulateCalculator");
    }

    public void addFriend() {
        add("addFriend");
    }

    public void bookMark() {
        add("bookMark");
    }

    public void bufferPolygon() {
        add("bufferPolygon");
    }

    public void businessCooperate() {
        add("businessCooperate");
    }

    public void buyMember() {
        add("buyMember");
    }

    public void createLayer() {
        add("createLayer");
    }

    public void editLocationExport() {
        add("editLocationExport");
    }

    public void editLocationImport() {
        add("editLocationImport");
    }

    public void editPhoto() {
        add("editPhoto");
    }

    public void layerExport() {
        add("layerExport");
    }

    public void layerImport() {
        add("layerImport");
    }

    public void layerSplit() {
        add("layerSplit");
    }

    public void layerVisible() {
        add("layerVisible");
    }

    public void locate() {
        add("locate");
    }

    public void multiChoose() {
        add("multiChoose");
    }

    public void multiChooseField() {
        add("multiChooseField");
    }

    public void multiRender() {
        add("multiRender");
    }

    public void overlayAnalysis() {
        add("overlayAnalysis");
    }

    public void qqGroup() {
        add("qqGroup");
    }

    public void shareFeature() {
        add("shareFeature");
    }

    public void shareLayer() {
        add("shareLayer");
    }

    public void shareLocation() {
        add("shareLocation");
    }

    public void sharePhoto() {
        add("sharePhoto");
    }

    public void simpleRender() {
        add("simpleRender");
    }

    public void startSplit() {
        add("startSplit");
    }

    public void statistic() {
        add("statistic");
    }

    public void stopSplit() {
        add("stopSplit");
    }

    public void toolNavigation() {
        add("toolNavigation");
    }

    public void track() {
        add("track");
    }
}
