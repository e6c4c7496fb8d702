/*
 * Shows a QR code for a given text under a title and lets the user save the download area of the
 * dialog as an image in the shared Pictures folder. onBindView encodes the text into a square
 * bitmap and shows it, and cancel recycles that bitmap. The download button picks a save path by
 * Android version. From Android 13 on it writes a JPEG through MediaStore with no permission
 * check. Below that it first needs write-storage permission, asks the owner for it through
 * OnDownloadCallback if missing, and resumes the save when a download_qrcode event arrives. Both
 * save paths draw the view on a background thread and post the success toast back to the main
 * thread.
 */
package com.brirolor.wirelesstalk.page.qrcode;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.view.base.BaseDialog;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.utils.PermissionUtil;
import com.brirolor.global.eventbus.EventAction;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.wirelesstalk.R;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QrCodeDialog extends BaseDialog implements View.OnClickListener {
    private String qrcodeContent;
    /**
     * Holds the encoded QR bitmap from onBindView until cancel recycles it; stays null if encoding
     * failed.
     */
    private Bitmap qrBitmap;
    /**
     * Only called from onClick, when write permission is missing below Android 13, so it must be
     * non-null for that path.
     */
    private OnDownloadCallback onDownloadCallback;
    private TextView tvTitle;
    private ImageView imvQrCode;
    private String title;
    /**
     * This container, not qrBitmap, is drawn into the saved file, so the saved image shows
     * whatever the container lays out around the code.
     */
    private ViewGroup vgDownloadContent;


    public QrCodeDialog(Context context, String qrcodeContent, String title, OnDownloadCallback onDownloadCallback) {
        super(context, R.style.Dialog_No_Border);
        this.qrcodeContent = qrcodeContent;
        this.onDownloadCallback = onDownloadCallback;
        this.title = title;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_qrcode;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        imvQrCode = findViewById(R.id.imvQrCode);
        vgDownloadContent = findViewById(R.id.vgDownloadContent);
    }

    @Override
    public void initListener() {
        this.findViewById(R.id.imvClose).setOnClickListener(this);
        this.findViewById(R.id.btnDownload).setOnClickListener(this);
    }

    @Override
    protected void onBindView(Bundle bundle) {
        tvTitle.setText(title);
        // One pixel size from a dimension resource is used for both width and height, so the
        // encoded code is always square.
        int px = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_384);
        Log.d(TAG, "onBindView: size = " + px);
        qrBitmap = EncodingUtils.createQRCode(qrcodeContent, px, px, null);
        // Encoding can return null, for example on unencodable content; the dialog then stays open
        // with an empty image and a failure toast.
        if (null != qrBitmap) {
            imvQrCode.setImageBitmap(qrBitmap);
        } else {
            showLong(getContext().getString(R.string.get_qrcode_failed));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Guards against a bitmap that was never created or was already recycled by an earlier
        // cancel.
        if (qrBitmap != null&&!qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }


    // Android 13 保存图片
    public void saveViewAsImage33Up(View view) {
        if (view == null) {
            return;
        }
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, and the view must already be laid out: a zero width or
                // height makes createBitmap throw.
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bmp);
                view.draw(cas);

                ContentValues contentValues = new ContentValues();
                // The millisecond timestamp keeps each save under its own display name, e.g.
                // img_qrcode_1700000000000.jpg.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "img_qrcode_" + System.currentTimeMillis() + ".jpg"); // 文件名
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH needs API 29 or later; this method is only reached on API 33 and
                // up.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES); // 保存到 Pictures 目录

                // insert returns null if the entry cannot be created; then nothing is written and
                // no message appears.
                Uri imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri != null) {
                    // try-with-resources closes the stream; on failure the exception is only
                    // printed and no toast is shown.
                    try (OutputStream output = getContext().getContentResolver().openOutputStream(imageUri)) {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
                        // The toast is posted to the main-thread handler because this code runs on
                        // the GlobalThreadManager worker.
                        AppGlobal.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showShort(getContext().getString(R.string.download_success));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Android 12 及以下保存图片
    public void saveViewAsImage33Down(View view) {
        if (view == null) {
            return;
        }
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                // 创建 Bitmap
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bmp);
                view.draw(cas);
                FileOutputStream outputStream = null;
                // 获取图库目录
                File storageDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                );
                // The file is written directly on the public Pictures path, which is why this path
                // needs write-storage permission, e.g. qrcode_image_1700000000000.png.
                File file = new File(storageDir, "qrcode_image_" + System.currentTimeMillis() + ".png");
                Log.d(TAG, "saveViewAsImage: " + file.getAbsolutePath());
                try {

                    // 确保存储目录存在
                    if (!storageDir.exists()) {
                        // The mkdirs result is not checked; if the folder cannot be made, the
                        // FileOutputStream constructor throws and the catch below handles it.
                        storageDir.mkdirs();
                    }
                    // 创建文件并保存
                    outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream); // 压缩格式与质量
                    outputStream.flush();
                    // 通知图库刷新
                    refreshGallery(getContext(), file.getAbsolutePath());
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showShort(getContext().getString(R.string.download_success));
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    // 关闭流
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 通知图库刷新
     */
    public void refreshGallery(Context context, String filePath) {
        // 使用 MediaScannerConnection 来刷新图库
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // Called once the media scanner finishes; the uri is null when the scan
                    // failed, and here it is only logged.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // 添加日志确认
                        System.out.println("Scanned " + path + ":");
                        System.out.println("-> uri=" + uri);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imvClose) {
            cancel();
        } else if (id == R.id.btnDownload) {

            // TIRAMISU is API 33. The MediaStore path writes through the content resolver, so it
            // skips the legacy storage permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //android 13（tiramisu）
                saveViewAsImage33Up(vgDownloadContent);
            } else {

                // Without permission the save is deferred: the owner requests it, and the save
                // resumes via the download_qrcode event in onEventMainThread.
                if (!PermissionUtil.checkHavePermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onDownloadCallback.requestPermission();
                    return;
                }
                saveViewAsImage33Down(vgDownloadContent);
            }
        }

    }

    /**
     * Implemented by the dialog's owner to start the runtime write-storage permission request.
     */
    public interface OnDownloadCallback {
        void requestPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.getEventAction()) {
            case EventAction.download_qrcode://请求权限后
                // Skips the save if the event arrives after the dialog was closed, since
                // vgDownloadContent would no longer be on screen.
                if (isAlive() && isShowing()) {
                    // Always uses the pre-Android 13 path, since this event only follows a
                    // permission request made on that branch.
                    saveViewAsImage33Down(vgDownloadContent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true asks the base dialog for EventBus handling, which onEventMainThread
        // depends on to receive download_qrcode.
        return true;
    }

}
