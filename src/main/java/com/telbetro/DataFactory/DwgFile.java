package com.telbetro.DataFactory;

/**
 * Stand-in for the DWG reader (reading AutoCAD's binary DWG needs an outside library that isn't
 * served here): it imports nothing and reports the format as unsupported; DXF is read by DxfFile.
 */
public class DwgFile {
    private String error;

    public String getError() {
        return error;
    }

    public boolean importToDatabase(String path) {
        error = "暂不支持DWG格式,请在CAD中另存为DXF后导入: " + path;
        return false;
    }
}
