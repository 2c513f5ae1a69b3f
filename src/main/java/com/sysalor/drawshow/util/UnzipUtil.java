/*
 * Decides on a background thread whether to unpack the app's bundled zip archives into the teacher
 * folder, by comparing the version recorded in that folder's properties file with the app's
 * version code. A lower recorded version triggers unpacking, and the new version is written only
 * after both archives are unpacked. The optional UnzipInterface gets onPreExecute only when
 * unpacking starts, and onPostExecute(false) when it is skipped or onPostExecute(true) after
 * unpacking or a failure. If the folder path can't be obtained, nothing is called.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.util.Log;

import com.sysalor.drawshow.interfaces.UnzipInterface;
import com.sysalor.drawshow.io.IOHelper;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UnzipUtil {

    private Context mContext = null;
    /**
     * May be null, so every callback below is guarded by a null check.
     */
    private UnzipInterface mZipInterface = null;

    public UnzipUtil(Context context, UnzipInterface zipInterface) {
        mContext = context;
        mZipInterface = zipInterface;
    }

    public UnzipUtil(Context context) {
        this(context, null);
    }

    /**
     * 在后台线程中按版本号判断是否需要把 app 内置资源解压到 teacher 目录
     */
    public void startUnZip() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String teacherPath = IOHelper.getTeacherFolder();
                // A null path means IOHelper has not set up the folder yet, so initialise it with
                // the context and ask again once.
                if (null == teacherPath) {
                    IOHelper.init(mContext);
                    teacherPath = IOHelper.getTeacherFolder();
                }

                if (null == teacherPath) {
                    Log.e(Predefine.TAG, "teacher目录创建失败！");
                } else {
                    Properties properties = IOHelper.getTeacherFolderProperties(teacherPath);
                    if (properties == null) {
                        properties = new Properties();
                    }

                    // A missing properties file, or one without a version key, yields -1. For
                    // example, with an app version of 5 this takes the unpack branch.
                    int folderVersion = Integer.parseInt(properties.getProperty("version", "-1"));
                    int appVersion = IOHelper.getVersionCode(mContext.getPackageManager(), mContext.getPackageName());
                    if (folderVersion == appVersion) { //版本一致，直接返回
                        Log.d(Predefine.TAG, String.format("版本都是%d,无需解压", appVersion));
                        if (null != mZipInterface) {
                            mZipInterface.onPostExecute(false);
                        }
                    } else if (folderVersion > appVersion) { //如果文件夹版本高于app版本，直接返回
                        Log.d(Predefine.TAG, String.format("文件夹版本%d高于app版本%d, 无需解压", folderVersion, appVersion));
                        if (null != mZipInterface) {
                            mZipInterface.onPostExecute(false);
                        }
                    } else { //文件夹版本低于app版本，追加app内部的资源
                        // Folders recorded at or below FIX_VERSION_2 are wiped before unpacking,
                        // so their old files are not merged with the new ones.
                        if (folderVersion <= Predefine.FIX_VERSION_2) { //旧版本的文件夹直接清空
                            IOHelper.deleteDirectory(teacherPath);
                        }

                        Log.d(Predefine.TAG, String.format("文件夹版本%d低于app版本%d, 追加app内部的资源", folderVersion, appVersion));
                        if (null != mZipInterface) {
                            mZipInterface.onPreExecute();
                        }

                        try {
                            Log.d(Predefine.TAG, "开始解压");
                            long startTime = System.currentTimeMillis();
                            // Only the second archive is handed the callback; the first is
                            // unpacked with null.
                            IOHelper.unZip(mContext, "Cats.zip", teacherPath, true, null);
                            IOHelper.unZip(mContext, "Cartoon.zip", teacherPath, true, mZipInterface);
                            Log.d(Predefine.TAG, "解压完毕，耗时 " + (System.currentTimeMillis() - startTime) + " ms");

                            //写入版本号
                            properties.put("version", String.valueOf(appVersion));
                            FileOutputStream out = new FileOutputStream(IOHelper.getTeacherFolderPropertiesPath(teacherPath));
                            try {
                                BufferedOutputStream bos = new BufferedOutputStream(out);
                                properties.store(bos, "Information about this folder");
                                // Closing the buffer flushes the stored properties before the
                                // finally block closes the underlying file stream.
                                bos.close();
                            } finally {
                                out.close();
                            }

                            if (null != mZipInterface) {
                                mZipInterface.onPostExecute(true);
                            }
                        } catch (Exception e) {
                            Log.e(Predefine.TAG, "解压异常：" + e);
                            // Part of the assets may be unpacked: the caller stops waiting and lists them.
                            if (null != mZipInterface) {
                                mZipInterface.onPostExecute(true);
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
