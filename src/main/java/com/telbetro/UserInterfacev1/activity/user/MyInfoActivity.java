/*
 * Shows the signed-in user's avatar, phone, nickname, area and unit, all read from the User
 * singleton, and lets each editable item be changed on another screen. Each edit screen is started
 * with startActivityForResult. When it returns, onActivityResult re-reads the matching value from
 * User and redraws only that view. The avatar path has three steps: check the CAMERA permission,
 * open an image picker, then start SelectHeadActivity with the picked file path. If the permission
 * is missing, the same picker opens from onRequestPermissionsResult once the permission is
 * granted.
 */
package com.telbetro.UserInterfacev1.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.base.BaseActivity;
import com.telbetro.UserInterfacev1.engine.GlideEngine;
import com.telbetro.UserInterfacev1.view.CornerImageView;
import com.telbetro.authority.user.User;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import java.util.List;

//个人信息
public class MyInfoActivity extends BaseActivity {

    //选择头像
    private static final int REQUEST_SELECT_HEAD = 0x543;

    //更新地区
    private static final int REQUEST_UPDATE_AREA = 11;

    //更新公司
    private static final int REQUEST_UPDATE_UNIT = 12;

    /**
     * ButterKnife fills this view and the text views below inside setContentView, so none of them
     * may be used before that call.
     */
    @BindView(R.id.head_img)
    CornerImageView headImg;//头像

    /**
     * Returns false to the base class's auth-check hook for this screen.
     */
    @Override
    protected boolean isNeedCheckAuth() {
        return false;
    }

    @BindView(R.id.phone_text)
    TextView phoneText;//手机号码

    @BindView(R.id.name_text)
    TextView nameText;//昵称

    @BindView(R.id.area_text)
    TextView areaText;//所在地区

    @BindView(R.id.unit_text)
    TextView unitText;//单位

    /**
     * Binding must come after setContentView(int), because the binding looks views up in the
     * window's decor view. It must also come before the setText calls, which need the bound
     * fields.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);
        // If the avatar fails to load, Glide shows default_head instead.
        Glide.with(this)
                .load(User.getInstance().getAvatar())
                .error(R.mipmap.default_head)
                .into(headImg);
        nameText.setText(User.getInstance().getNickName());
        phoneText.setText(User.getInstance().getPhone());
        areaText.setText(User.getInstance().getAreaInfo());
        unitText.setText(User.getInstance().getUnitName());
    }

    /**
     * Routes results by request code. The avatar, area and unit cases redraw whatever the result
     * code is, so a cancelled edit just redraws the unchanged value. Every other code, including
     * 257 from clickNameLayout, redraws the nickname only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Code 4000 is handled here with no redraw, so it never reaches the default branch.
            case 4000:
                break;
            case REQUEST_SELECT_HEAD:
                //选择了头像，刷新一下头像
                Glide.with(this)
                        .load(User.getInstance().getAvatar())
                        .error(R.mipmap.default_head)
                        .into(headImg);
                break;
            case REQUEST_UPDATE_AREA:
                //修改了地区，刷新数据
                areaText.setText(User.getInstance().getAreaInfo());
                break;
            case  REQUEST_UPDATE_UNIT:
                //修改了单位，刷新数据
                unitText.setText(User.getInstance().getUnitName());
                break;
            default:
                if (resultCode == RESULT_OK) {
                    nameText.setText(User.getInstance().getNickName());
                }
        }

    }

    /**
     * Opens a single-image picker with compression. With isSingleDirectReturn, tapping one image
     * returns at once, and its real path goes to SelectHeadActivity under "file_path". Without
     * CAMERA permission, the permission is requested instead and the picker opens from
     * onRequestPermissionsResult.
     */
    @OnClick(R.id.head_layout)
    public void clickHeadLayout() {
        // 进入相册
        if (PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(true)
                    .imageSpanCount(5)
                    .isCompress(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // An empty result starts nothing, so the avatar stays as it was.
                            if (result.size() > 0) {
                                Intent intent = new Intent(MyInfoActivity.this, SelectHeadActivity.class);
                                intent.putExtra("file_path", result.get(0).getRealPath());
                                startActivityForResult(intent, REQUEST_SELECT_HEAD);
                            }
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            // Request code 11 comes back through onRequestPermissionsResult, not onActivityResult.
            // It therefore does not clash with REQUEST_UPDATE_AREA, which has the same value.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 11 whose first grant result is PERMISSION_GRANTED reopens the picker. A
        // denial or an empty grant array does nothing, and the user must tap the avatar again.
        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被用户同意
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .imageSpanCount(5)
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Same rule as the direct path: an empty selection starts no
                                // avatar screen.
                                if (result.size() > 0) {
                                    Intent intent = new Intent(MyInfoActivity.this, SelectHeadActivity.class);
                                    intent.putExtra("file_path", result.get(0).getRealPath());
                                    startActivityForResult(intent, REQUEST_SELECT_HEAD);
                                }
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        }
    }

    @OnClick(R.id.name_layout)
    public void clickNameLayout() {
        Intent intent = new Intent(this, ChangeNameActivity.class);
        // 257 matches none of the named constants, so its result falls to the default branch of
        // onActivityResult.
        startActivityForResult(intent, 257);
    }

    @OnClick(R.id.unit_layout)
    public void clickUnitLayout() {
        //修改单位
        Intent intent = new Intent(this, ChangeUnitActivity.class);
        // Any return from this screen redraws the unit from User, whether or not it was saved.
        startActivityForResult(intent, REQUEST_UPDATE_UNIT);
    }

    @OnClick(R.id.area_layout)
    public void clickAreaLayout() {
        //修改所属地区
        Intent intent = new Intent(this, ChooseAreaActivity.class);
        // Any return from this screen redraws the area from User.
        startActivityForResult(intent, REQUEST_UPDATE_AREA);
    }




    @OnClick(R.id.back_layout)
    public void clickBack() {
        // Closes the screen without setting a result.
        finish();
    }

}
