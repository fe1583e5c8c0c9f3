/*
 * Holds one photo attached to a layer feature, adding file, naming and timestamp fields to the
 * inherited location record. It implements MyImage by returning file_path from getFilePath.
 */
package com.telbetro.Struct;

import com.telbetro.UserInterfacev1.view.bigImage.MyImage;

public class FeaturePhotoInfo extends LocationRecordInfo implements MyImage {
    /**
     * Selection flag for list or grid pick modes, starting unselected.
     */
    public boolean isSelect = false;

    /**
     * Stays -1 until a stored row id is assigned.
     */
    public long id = -1;//z_feature_file_table/z_feature_line_file_table

    public long layerId = -1;//层id

    public long featureId = -1;//图斑/线feature_id

    public String create_time = "";//创建时间

    public String update_time = "";//更新时间

    public String file_name = "";//文件名,（文件格式，即扩展名）例如：jpg类型，有水印：gps_1583058131504.jpg，无水印：1583058118504.jpg

    public String file_alias = "";//(展示文件名 例如：默认为拍摄时间2020-04-17_12-24-16 为了可以自定义)

    public String file_path = "";//文件绝对路径

    public String file_description = "";//文件描述

    @Override
    public String getFilePath() {
        return file_path;
    }
}
