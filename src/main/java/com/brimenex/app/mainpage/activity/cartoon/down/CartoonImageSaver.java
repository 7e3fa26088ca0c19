/*
 * Writes a byte array as a file in a cartoonImg folder on external storage and reports the outcome
 * with a Toast. The Context given to the second constructor is kept only for those Toasts.
 */
package com.brimenex.app.mainpage.activity.cartoon.down;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class CartoonImageSaver {

    private Context context;

    public CartoonImageSaver() {
        super();
    }

    public CartoonImageSaver(Context context) {
        super();
        this.context = context;
    }

    public void savePicture(String bookId, String chapter) {

    }


    /**
     * Builds the target path as the external storage canonical path plus /cartoonImg/filename and
     * creates the folder if it is missing. FileOutputStream truncates an existing file of that
     * name, and any error from resolving the path or writing goes to the caller.
     */
    public void savaFileToSD(String filename, byte[] bytes) throws Exception {
        //如果手机已插入sd卡
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/cartoonImg";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = filePath + "/" + filename;
            FileOutputStream output = new FileOutputStream(filePath);
            output.write(bytes);
            //关闭输出字节流
            output.close();
            // The message shows the folder, not the full file path.
            Toast.makeText(context, "图片已成功保存到" + dir, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
        }
    }

}
