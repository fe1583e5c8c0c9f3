/*
 * Shows a bottom-anchored progress dialog while a background thread imports a list of vector files
 * one after another. The importer for each path is chosen by its extension: shp, kml, dxf or dwg.
 * The worker never touches views itself. It posts messages to a Handler built on the dialog's
 * thread, where code 1 sets the bar and percent text, code 2 shows a toast and code 3 shows the
 * current file name. setFileName must be called before show, because show starts a fresh MyThread
 * over that array. The cancel button clears the worker's running flag, which is checked again
 * after every file.
 */
package com.telbetro.UserInterfacev1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbetro.Algorithm.StringTool;
import com.telbetro.DataFactory.DwgFile;
import com.telbetro.DataFactory.DxfFile;
import com.telbetro.DataFactory.KmlFile;
import com.telbetro.DataFactory.ShpFile;
import com.telbetro.UserInterfacev1.R;
import com.telbetro.UserInterfacev1.application.MyApplication;

public class ShowImportVectorsDialog extends Dialog {
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_percent)
    TextView percentView;
    @BindView(R.id.name_text)
    TextView nameText;

    /**
     * Set by setFileName and handed to each new worker in show. It must be non-null and non-empty
     * by then, since MyThread reads its length and importFile reads element 0.
     */
    private String[] fileNames;
    private Handler handler;
    /**
     * Worker for the current showing; null until show runs, and replaced on each later show.
     */
    MyThread thread;

    public ShowImportVectorsDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ShowImportVectorsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected ShowImportVectorsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The pad or phone layout is chosen by MyApplication.isPad, and both must provide every id
        // bound in this class.
        setContentView(MyApplication.isPad ? R.layout.dia_show_down_map : R.layout.dia_show_down_map_m);

        // Binding has to follow setContentView, since the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.AlertChooserAnimationBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        tvTitle.setText("导入");
        tvClose.setText("取消导入");

        progressBar.setProgress(0);
        percentView.setText("0%");

        // Full width, content height, pinned to the bottom. Zero decor padding and a plain
        // ColorDrawable background let the layout reach the screen edges instead of sitting inside
        // the default dialog frame.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        // An outside tap cannot close the dialog, so the import ends through the cancel button or
        // the worker's own dismiss.
        this.setCanceledOnTouchOutside(false);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag first so no further file is started, then closes the dialog at
                // once without waiting for the worker.
                thread.abort();
                dismiss();
            }
        });

        // Built with the no-argument constructor, the Handler uses the Looper of the thread
        // constructing the dialog, so all three message kinds update views on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Code 1 carries a 0–100 overall percentage, code 2 a toast text and code 3 a file
                // name, matching updateProgress, showMessage and updateNameText.
                if(msg.what == 1){
                    int value = msg.getData().getInt("Progress");
                    progressBar.setProgress(value);
                    percentView.setText(value + "%");
                }else if(msg.what == 2){
                    String message = msg.getData().getString("Message");
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }else if(msg.what == 3){
                    String fname = msg.getData().getString("fileName");
                    // Skips the update if the view has been unbound or no name was sent.
                    if(nameText != null && fname != null){
                        nameText.setText(StringTool.getFileNameNoEx(StringTool.getFileName(fname)));
                    }
                }
            }
        };
    }

    public void setFileName(String[] fileNames){
        this.fileNames = fileNames;
    }

    @Override
    public void show() {
        super.show();
        // Each call creates and starts a new worker over the current fileNames.
        thread = new MyThread(fileNames);
        thread.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Background worker that walks fileNames in order; its helpers only package data into
     * Messages, and the Handler applies them to the views.
     */
    class MyThread extends Thread{
        /**
         * Cleared by abort; checked after each file and exposed to the shp and kml importers
         * through onImportRunning.
         */
        boolean running;
        String[] fileNames;
        /**
         * Number of files; the divisor for each file's progress share and the test for the last
         * index.
         */
        int count;

        public MyThread(String[] fileNames){
            this.running = true;
            this.fileNames = fileNames;
            this.count = fileNames.length;
        }

        /**
         * Like showMessage and updateNameText, sends one Message whose Bundle holds a single value
         * under a fixed key.
         */
        public void updateProgress(int value){
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("Progress", value);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        public void showMessage(String message){
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("Message", message);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        public void updateNameText(String fileName){
            Message msg = new Message();
            msg.what = 3;
            Bundle bundle = new Bundle();
            bundle.putString("fileName", fileName);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * Only clears the flag; the worker acts on it when the current file finishes.
         */
        public void abort(){
            this.running = false;
        }

        @Override
        public void run() {
            // Starts the chain at index 0; each finished file triggers the next call.
            importFile(0);
        }

        /**
         * Imports one file and, once it is done, either stops or calls itself with index + 1, so
         * files run strictly in order. The extension is compared with equals, so the match is
         * case-sensitive. For shp and kml the next step runs from the importer's onImportFinished
         * callback. For dxf and dwg it runs right after importToDatabase returns.
         */
        private void importFile(int index){
            final String ext = StringTool.getFileSuffix(fileNames[index]);
            final String fileName = StringTool.getFileNameNoEx(StringTool.getFileName(fileNames[index]));

            updateNameText(fileName);

            if(ext.equals("shp")){
                // The shp importer takes the containing path and the bare name separately; the
                // other three take the full path.
                String filePath = StringTool.getFilePath((fileNames[index]));

                ShpFile shpfile = new ShpFile();
                shpfile.importToDatabase3(filePath, fileName, new ShpFile.ShpFileImportListener() {
                    @Override
                    public void onImportStart() {
                    }

                    @Override
                    public void onImportProgress(int value) {
                        // Each file owns an equal 100 / count slice. With 4 files, file index 2 at
                        // 50% gives 2*100/4 = 50 plus 50/4 = 12, so the bar shows 62. Integer
                        // division rounds both parts down.
                        int cVal = index * 100 / count;
                        int dVal = value / count;
                        updateProgress(cVal + dVal);
                    }

                    @Override
                    public void onImportFinished() {
                        // Cancellation is checked before the last-file test, so an abort during
                        // the final file reports cancel rather than completion.
                        if(!running){
                            showMessage("取消导入");
                            dismiss();
                        }else if(index == count - 1){
                            showMessage("导入完成");
                            dismiss();
                        }else{
                            importFile(index + 1);
                        }
                    }

                    @Override
                    public void onImportError(String msg) {
                        // Only reports the text; it changes neither the running flag nor the
                        // dialog.
                        showMessage("导入错误: " + msg);
                    }

                    @Override
                    public boolean onImportRunning() {
                        // Lets the importer see a cancellation while a file is still running.
                        return running;
                    }
                });
            } else if (ext.equals("kml")) {
                KmlFile file = new KmlFile();
                file.importToDatabase(fileNames[index], new KmlFile.KmlFileImportListener() {
                    @Override
                    public void onImportStart() {
                    }

                    @Override
                    public void onImportProgress(int value) {
                        int cVal = index * 100 / count;
                        int dVal = value / count;
                        updateProgress(cVal + dVal);
                    }

                    @Override
                    public void onImportFinished() {
                        if(!running){
                            showMessage("取消导入");
                            dismiss();
                        }else if(index == count - 1){
                            showMessage("导入完成");
                            dismiss();
                        }else{
                            importFile(index + 1);
                        }
                    }

                    @Override
                    public void onImportError(String msg) {
                        showMessage("导入错误: " + msg);
                    }

                    @Override
                    public boolean onImportRunning() {
                        return running;
                    }
                });
            } else if (ext.equals("dxf")) {

                DxfFile file = new DxfFile();
                file.importToDatabase(fileNames[index]);
                // No listener here, so no progress is sent for this file, and the flag is checked
                // only after importToDatabase returns.
                if(!running){
                    showMessage("取消导入");
                    dismiss();
                }else if(index == count - 1){
                    showMessage("导入完成");
                    dismiss();
                }else{
                    importFile(index + 1);
                }

            } else if(ext.equals("dwg")){
                DwgFile file = new DwgFile();
                file.importToDatabase(fileNames[index]);
                // Same stop, finish or continue decision as the dxf branch.
                if(!running){
                    showMessage("取消导入");
                    dismiss();
                }else if(index == count - 1){
                    showMessage("导入完成");
                    dismiss();
                }else{
                    importFile(index + 1);
                }
            }
        }
    }
}
