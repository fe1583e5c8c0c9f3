/*
 * Bottom dialog that collects a new project's name, user, coordinate system, creation time and
 * cover picture. Each call to show resets the fields. The host reads the input through checkParam,
 * then getResult, then getBitmap, and passes in a gallery image through updatePicture once the
 * pick result returns. Choosing a coordinate system opens ChooseProjectionDialog; its callback
 * shows the item's title and keeps the item's value. A time picker rewrites the creation time
 * text.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetro.Algorithm.BitmapTool;
import com.telbetro.Algorithm.DateTool;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Struct.ProjectInfo;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;

import java.util.Date;

public class AddProjectDialog extends Dialog {
    /**
     * Equals the literal 100 that openGallery passes to startActivityForResult, so the picked
     * image comes back to the activity under this code.
     */
    public static final int CROP_PHOTO = 100;

    @BindView(R.id.btn_close)
    RelativeLayout btnClose;
    @BindView(R.id.btn_ok)
    RelativeLayout btnOk;
    @BindView(R.id.btn_upload)
    ImageButton btnUpload;
    @BindView(R.id.et_project_name)
    EditText etProjectName;
    @BindView(R.id.et_project_user)
    EditText etProjectUser;
    @BindView(R.id.tv_projection)
    TextView tvProjection;
    @BindView(R.id.tv_project_create_time)
    TextView tvProjectCreateTime;

    Context context;
    /**
     * Value behind the chosen coordinate system. The text view shows the item's title while this
     * field keeps item.value. updateData clears both.
     */
    private String projection = "";
    /**
     * Cover picture set by updatePicture; null until one is picked. After getResult it holds the
     * scaled image or the logo fallback.
     */
    private Bitmap bitmap = null;
    TimePickerView pvTime;

    /**
     * initView runs inside the constructor, so the views are bound and the time picker is built
     * before any public method can be called.
     */
    public AddProjectDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * The dialog installs no OK handling of its own, so validation, getResult and dismissal all
     * belong in the listener passed here.
     */
    public void setButtonListener(View.OnClickListener listener) {
        btnOk.setOnClickListener(listener);
    }

    /**
     * context must be an Activity or the cast throws ClassCastException. The picked image is
     * delivered to that activity's result callback, not to this dialog.
     */
    private void openGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        ((Activity) context).startActivityForResult(intent, 100);
    }

    private void initView(Context context) {
        // requestWindowFeature must come before setContentView, and ButterKnife.bind needs the
        // content view in place so it can find the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // MyApplication.isPad chooses between two layouts, and both must contain every bound id or
        // binding fails.
        setContentView(MyApplication.isPad ? R.layout.dialog_add_project : R.layout.dialog_add_project_m);
        ButterKnife.bind(this);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Runs after binding because it writes to the bound views. show calls it again, so every
        // reopening starts blank.
        updateData();

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The layout params make the window full width at the bottom with no padding, and the
        // empty ColorDrawable replaces the default window background.
        window.setBackgroundDrawable(new ColorDrawable());

        // Touching outside does not close it; only the close button or the caller's own code
        // dismisses it.
        setCanceledOnTouchOutside(false);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProjectDialog.this.cancel();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(context);
            }
        });

        tvProjection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen item's title goes to the text view, which checkParam tests, and its
                // value goes to projection, which getResult passes on.
                ChooseProjectionDialog chooseProjectionDialog = new ChooseProjectionDialog(context, new ChooseProjectionDialog.ChooseProjectionDialogListener() {
                    @Override
                    public void chooseItem(ChooseProjectionDialog.TreeItem item) {
                        tvProjection.setText(item.title);
                        tvProjection.setTextColor(Color.BLACK);
                        projection = item.value;
                    }
                });
                chooseProjectionDialog.show();
            }
        });

        initTimePicker();
    }

    private void updateData() {
        bitmap = null;
        btnUpload.setImageResource(R.mipmap.icon_upload_project_img);
        tvProjectCreateTime.setText(DateTool.getCurrentDateTime());
        etProjectName.setText("");
        // The user field is prefilled with a default, while the name and projection start empty,
        // so checkParam fails until the user fills them in.
        etProjectUser.setText("管理员");
        tvProjection.setText("");
        projection = "";
    }

    //检查创建工程的名称输入是否合法(非法名称中包含非法字符)
    public boolean checkParam(Context context) {
        // The checks run in order and stop at the first failure with a long toast: an empty name,
        // then a name that StringTool.isLegelName rejects, then no coordinate system chosen. The
        // user field is never checked.
        String str = etProjectName.getText().toString();
        if (str.isEmpty()) {
            Toast.makeText(context, "请输入工程名称", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!StringTool.isLegelName(str)) {
            Toast.makeText(context,
                    "工程名只能由中文、英文、数字、_、-、(、)组成",
                    Toast.LENGTH_LONG).show();
            return false;
        }
        if (tvProjection.getText().toString().isEmpty()) {
            Toast.makeText(context, "请选择坐标系统", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public ProjectInfo getResult() {
        ProjectInfo projectInfo = ProjectInfo.create();
        projectInfo.title = etProjectName.getText().toString();
        projectInfo.user = etProjectUser.getText().toString();
        // proj_name receives the displayed title and projection receives the stored value from
        // ChooseProjectionDialog.
        projectInfo.proj_name = tvProjection.getText().toString();
        projectInfo.projection = projection;
        projectInfo.datetime = tvProjectCreateTime.getText().toString();
        // Scales the picture with BitmapTool.zoomImg to 320 by 270 and falls back to the applogo3
        // resource when the result is null. The picture is not put into ProjectInfo, so callers
        // fetch it with getBitmap after this call.
        bitmap = BitmapTool.zoomImg(bitmap, 320, 270);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.applogo3);
        }

        return projectInfo;
    }

    private void doSave() {

        dismiss();
    }

    @Override
    public void show() {
        // Resetting before showing discards earlier input and any picked picture every time the
        // dialog reopens.
        updateData();
        super.show();
    }

    /**
     * Takes the gallery result, keeps it for getResult and previews it on the upload button until
     * the next show resets it.
     */
    public void updatePicture(Bitmap bitmap) {
        this.bitmap = bitmap;
        btnUpload.setImageBitmap(bitmap);
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    @OnClick(R.id.create_time_layout)
    public void onCreateTimeClick() {
        if (pvTime != null) {
            pvTime.show();
        }
    }

    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date replaces the creation time text, which getResult copies into
                // datetime, so the format StringTool.dateToString produces is what ProjectInfo
                // receives.
                tvProjectCreateTime.setText(StringTool.dateToString(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .isDialog(true)
                .build();
        // When the picker runs as a dialog, its container is stretched to full width at the bottom
        // with no side margins. Its window then slides in from the bottom over a 0.3 dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }
}
