/*
 * Loads bitmaps for image URLs or image ids through three levels: a soft-reference memory cache, a
 * file under a folder on external storage (or the app's private files directory when no SD card is
 * mounted), and finally the network. downByImgURL derives an id from the URL, tries imageCaches
 * and then the file, and otherwise starts an AsynDownImgByURLTask. Each started task is recorded
 * in taskByIdLists under its id, so a second request for the same ImageView tag starts no
 * duplicate. The task downloads, saves the file, caches a scaled copy and drops its map entry in
 * onPostExecute. getImgFile does the same lookup synchronously with headCaches and a web-service
 * call returning Base64 content, and every file read, write or delete first checks that the
 * resolved file stays inside its folder.
 */
package com.quaralia.wmh.shhp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.LogHelp;
import com.quaralia.wmh.tools.StringHelp;
import com.quaralia.wmh.tools.URLUtil;
import com.quaralia.wmh.tools.WebServiceUtilDAL;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AysnLoadImgByURLHelp {

    // 缺省图片宽度
    int img_width = 50;
    // 缺省图片高度
    int img_height = 50;
    // 保存图片的质量
    int compress = 20;
    // 记录下载任务列表
    private HashMap<String, AsynDownImgByURLTask> taskByIdLists = new HashMap<String, AsynDownImgByURLTask>();
    /**
     * Keyed by image id; synchronized because doInBackground puts into it on a worker thread while
     * downByImgURL reads it on the caller's thread. A SoftReference may be cleared by the garbage
     * collector under memory pressure, so get() can return null even after a put.
     */
    private Map<String, SoftReference<Bitmap>> imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * Used only by getImgFile, which reads and writes it from whatever thread calls it.
     */
    private Map<String, SoftReference<Bitmap>> headCaches = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 查看imgID是否存在于ID队列里
     *
     * @param url
     * @return
     */
    private boolean isInTaskByIdQueue(String url) {
        boolean b = false;
        if (taskByIdLists != null && taskByIdLists.get(url) != null) {
            b = true;
        }
        return b;
    }


    /**
     * 下载成功后，从map中删除已下载的图片信息
     *
     * @param url
     */
    private void removeTaskByIdFormMap(String url) {
        // Called from onPostExecute with the task's imgID; a null id or an id with no entry leaves
        // the map unchanged.
        if (url != null && taskByIdLists != null && taskByIdLists.get(url) != null) {
            taskByIdLists.remove(url);
        }
    }

    /**
     * 根据图片ID及URL加载图片
     *
     * @param imgurl        下载图片的URL
     * @param mImageView    需要绑定的Imageview
     * @param path          保存图片的路径 sdcard：(Environment.getExternalStorageDirectory().getPath())+path
     * @param mActivity     传入的是调用者的Activity对象，如不需要存储文件，可传入null，否则传入Activity.this
     * @param download      替换图片的接口回调,如需自行管理,请传入null
     */
    public void downByImgURL(String imgurl, ImageView mImageView, String path,
                             Activity mActivity, IAysncImgLoad download) {
        String imgid="";
        if(imgurl.contains("=")){
            imgid=imgurl.split("=")[1];
        }else{
            String imgUrl_id=imgurl.substring(imgurl.indexOf("webinfoUpfiles_")+"webinfoUpfiles_".length(),imgurl.length());
            imgid=imgUrl_id.substring(0,imgUrl_id.indexOf("/"));
        }

        SoftReference<Bitmap> mSoftReference = imageCaches.get(imgid);

        Bitmap bmpSoftRef = null;
        if (mSoftReference != null)
            bmpSoftRef = mSoftReference.get();

        String imageName = "";
        if (imgid != null) {
            imageName = imgid;
        }

        // Each branch requires the view's tag to equal the derived id; when it differs nothing is
        // shown, read or downloaded.
        if (mSoftReference != null && mImageView != null && bmpSoftRef != null && imgid.equals(mImageView.getTag())) {
            mImageView.setImageBitmap(bmpSoftRef);
        } else if ( mImageView != null && imgid.equals(mImageView.getTag()) ) {
            // File fallback; a decoded file refills imageCaches with the full-size bitmap, whereas
            // the download path caches a scaled copy.
            Bitmap bitmap = getBitmapFromFile(mActivity, imageName, path) ;
            if (bitmap != null){
                mImageView.setImageBitmap(bitmap);
                imageCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            }else if ( imgid != null && isNewTaskById(mImageView)) {
                AsynDownImgByURLTask task = new AsynDownImgByURLTask(imgurl,
                        mImageView, path, mActivity, download);
                if (mImageView != null) {
                    task.execute();
                    taskByIdLists.put(imgid, task);
                }

            }
        }
    }



    /**
     * Reads in 1024-byte chunks until read returns -1 and returns all bytes gathered; an empty
     * stream yields a zero-length array, and closing the stream is left to the caller.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        for (;;) {
            len = is.read(b, 0, 1024);
            if (len == -1)
                break;
            baos.write(b, 0, len);
            baos.flush();
        }
        return baos.toByteArray();
    }

    /**
     * 判断是否存在同样为更新此ImageView的下载任务
     *
     * @param mImageView
     */
    private boolean isNewTaskById(ImageView mImageView) {
        boolean b = true;

        if (mImageView != null) {

            String curr_task_url = (String) mImageView.getTag();
            if (isInTaskByIdQueue(curr_task_url)) {
                b = false;
            }
        }

        return b;

    }


    /**
     *
     * @return 应用私有文件目录
     */
    public static String getPackagePath(Activity mActivity) {
        return mActivity.getFilesDir().toString();
    }


    /**
     *
     * @return sdcard根路径，无sdcard时为空字符串
     */
    public static String getSDCardRootPath() {
        // Callers check hasSDCard before using this, so the empty result is not used to build a
        // path there.
        String path = "";
        if (hasSDCard()) {
            path =  Environment.getExternalStorageDirectory().getPath();
        }

        return path;
    }

    /**
     *
     * @return 判断是否存在sdcard
     */
    public static boolean hasSDCard(){
        boolean b = false;
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            b = true;
        }
        return b;
    }

    /**
     *
     * @param imageName   根据图片名称从sdcard/其他路径读取图片文件
     * @param path
     * @return
     */
    public static Bitmap getBitmapFromFile(Activity mActivity, String imageName, String path){
        Bitmap bitmap = null;
        if (imageName != null) {
            try {
                String real_path="";
                if(hasSDCard()){
                    // A missing leading "/" is added, e.g. path "imgs" becomes root + "/imgs"; a
                    // null path is concatenated as the text "null".
                    real_path = getSDCardRootPath() + (path != null && path.startsWith("/") ? path : ("/" + path));
                }else{
                    real_path = getPackagePath(mActivity) + (path != null && path.startsWith("/") ? path : ("/" + path));
                }

                File file = new File(real_path ,
                        imageName);
                // The containment check rejects names such as "../x" that resolve outside
                // real_path; any exception is printed and turns the result into null, and
                // decodeStream itself returns null for data it cannot decode.
                if (file.exists() && isInsideFolder(new File(real_path), file)) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        bitmap = BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Comparison uses canonical paths, which resolve ".." and symbolic links; the trailing
        // separator keeps "/a/imgs" from matching "/a/imgs2/x".
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }



    /**
     *
     * @param url	截取URL最后一个"/"之后的图片名称，
     *              此保存当本地图片的名称，请保证其名称的独立性
     * @return
     */
    public String getImageNameByURL(String url) {
        String imageName = "";
        if (url != null) {
            imageName = url.substring(url.lastIndexOf("/") + 1);
        }
        return imageName;
    }



    /**
     *将Http获取到图片保存到APP默认的目录下,或sdcard目录[请保存好自身的数据]
     *
     * @param path          保存到的目录
     * @param mActivity     传入调用者的Activiy或finsh()掉的实例会导致无法保存
     * @param imageName     保存到的图片名称 android本地名称不能含有特殊字符
     * @param bitmap
     * @return
     */
    public boolean saveDownImage(String path, Activity mActivity, String imageName, Bitmap bitmap) {
        boolean b = false;
        FileOutputStream outStream = null;
        try {
            String real_path="";
            if(hasSDCard()){
                real_path = getSDCardRootPath() + (path != null && path.startsWith("/") ? path : ("/" + path));
            }else{
                real_path = getPackagePath(mActivity) + (path != null && path.startsWith("/") ? path : ("/" + path));
            }
            File file = new File(real_path ,
                    imageName);
            // Returns false before any directory is created when the name escapes real_path.
            if (!isInsideFolder(new File(real_path), file)) {
                return b;
            }

            // mkdirs creates the whole missing directory chain and is only attempted when the
            // target file does not yet exist.
            if(!file.exists()){
                File file_path = new File(real_path+"/");
                file_path.mkdirs();
            }
            // Without an SD card the file is written under path inside the app's private files
            // directory.
            if (hasSDCard()) {
                outStream = new FileOutputStream(file);
            }else{
                outStream = new FileOutputStream(file);
            }

            // PNG is lossless, so Android ignores the quality value held in compress for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, compress, outStream);
            // Closed and nulled on success so the finally block does not close it a second time.
            if (outStream != null) {
                outStream.close();
                outStream = null;
            }
            LogHelp.LogI("保存成功！");
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;

    }

    /**
     * 删除本地图片
     */
    private void removeBitmapFromFile(String path, Activity mActivity, String imageName) {
        try {
            String real_path = "";
            if (hasSDCard()) {
                real_path = getSDCardRootPath()+ (path != null && path.startsWith("/") ? path : ("/" + path));
            } else {
                real_path = getPackagePath(mActivity) + (path != null && path.startsWith("/") ? path : ("/" + path));
            }
            File file = new File(real_path, imageName);
            // Same folder resolution and containment check as saveDownImage; any exception is
            // printed and otherwise ignored.
            if (file != null && isInsideFolder(new File(real_path), file)) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步下载图片与显示任务
     */
    private class AsynDownImgByURLTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * All fields are set once in the constructor; imgurl is later replaced with its encoded
         * form in doInBackground.
         */
        private ImageView mImageView;
        private String imgurl;
        private String imgID;
        private String path;
        private IAysncImgLoad download;
        private Activity mActivity;

        public AsynDownImgByURLTask(String imgurl, ImageView mImageView,
                                    String path, Activity mActivity, IAysncImgLoad download) {
            // 构造异步任务时确定任务的ImageView
            super();
            this.mImageView = mImageView;
            this.imgurl = imgurl;
            // Same id rules as downByImgURL, except that when neither "=" nor "webinfoUpfiles_" is
            // present imgID stays null.
            if(imgurl.contains("=")){
                imgID = imgurl.split("=")[1];
            }else if(imgurl.contains("webinfoUpfiles_")){
                String imgUrl_id=imgurl.substring(imgurl.indexOf("webinfoUpfiles_")+"webinfoUpfiles_".length(),imgurl.length());
                imgID=imgUrl_id.substring(0,imgUrl_id.indexOf("/"));
            }
            this.path = path;
            this.mActivity = mActivity;
            this.download = download;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                String imgurl = this.imgurl;
                if (imgurl != null) {
                    try {
                        // The URL is encoded with the UTF-8 charset before a connection is opened.
                        this.imgurl = URLUtil.encodeURL(this.imgurl, "UTF-8");
                        URL url = new URL(this.imgurl);
                        InputStream is = url.openConnection().getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        try {
                            byte[] b =getBytes(is);
                            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                        } finally {
                            bis.close();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        // A failed save deletes whatever was written under the id, so
                        // getBitmapFromFile does not later pick up a partial image.
                        if(!(saveDownImage(path, mActivity, imgID, bitmap))) {
                            removeBitmapFromFile(path, mActivity, imgID);
                        }
                        // The cache receives a copy scaled to img_width x img_height (50 x 50),
                        // while the full-size bitmap is returned and passed to onPostExecute.
                        SoftReference<Bitmap> bmpCache = new SoftReference<Bitmap>(Bitmap.
                                createScaledBitmap(bitmap, img_width, img_height, true));
                        imageCaches.put(imgID, bmpCache);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Bitmap bmp) {
            // The task entry leaves taskByIdLists whether or not a callback was supplied.
            if (download != null) {
                // bmp is null when the download or decode failed; the task never sets the
                // ImageView itself, leaving that to the callback.
                download.onDownloadSucc(bmp, imgID, mImageView);
            }
            // Once the entry is gone, a later downByImgURL for the same id can start a new task if
            // the cache and file both miss.
            removeTaskByIdFormMap(imgID);
            super.onPostExecute(bmp);
        }
    }

    public static Bitmap getImgFileFromNet(Context con,String infoid){
        Bitmap bitmap = null;
        // The endpoint and namespace come from string resources; the call is GetFile_Zxft with a
        // single MeetingGuid property.
        String url=con.getString(R.string.url_shhp_user);
        String namespace=con.getString(R.string.namespace_shhp);
        String method="GetFile_Zxft";
        WebServiceUtilDAL webservice=new WebServiceUtilDAL(url, method, namespace);
        webservice.addProperty("MeetingGuid", infoid);
        String backstring=webservice.start();
        if(backstring.contains("fileContent")){
            try {
                // Takes the fileContent element text, strips the CDATA wrapper and decodes it as
                // Base64 with DEFAULT flags; decodeStream returns null when the bytes are not an
                // image.
                String filecontentstr = StringHelp.getXMLAtt(backstring, "fileContent").replace("<![CDATA[","").replace("]]></fileContent>","");
                if (!TextUtils.isEmpty(filecontentstr)) {
                    byte[] b = Base64.decode(filecontentstr, Base64.DEFAULT);
                    LogHelp.LogI("byte.length="+b.length);
                    InputStream is= new ByteArrayInputStream(b);
                    bitmap = BitmapFactory.decodeStream(is);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return bitmap;
    }


    /**
     * Runs entirely on the calling thread, including the web-service call made through
     * getImgFileFromNet on a file miss.
     */
    public Bitmap getImgFile(Activity con,String imgid,String path){
        SoftReference<Bitmap> mSoftReference = headCaches.get(imgid);
        Bitmap bmpSoftRef = null;
        if (mSoftReference != null)
            bmpSoftRef = mSoftReference.get();
        Bitmap bitmap=null;
        if(mSoftReference!=null&&bmpSoftRef!=null){
            bitmap=bmpSoftRef;
        }else{
            bitmap = getBitmapFromFile(con, imgid, path);
            if(bitmap!=null){
                headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            }else{
                // The network result is saved under imgid, the file is removed if saving fails,
                // and the result is cached in headCaches.
                bitmap=getImgFileFromNet(con,imgid);
                if (!saveDownImage(path, con, imgid, bitmap)) {
                    removeBitmapFromFile(path, con, imgid);
                }
                headCaches.put(imgid, new SoftReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }

}
