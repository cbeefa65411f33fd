/*
 * Registers JavaScript bridge handlers on an attached MyBridgeWebView so page scripts can get
 * chosen images as compressed Base64, pick a date or date-time, report node status, request a
 * one-shot location and download and open an attachment; takeSuccess pushes captured photo paths
 * back to the page. attachView must run before any register method or takeSuccess, since each of
 * them reads the webView field. Photo paths collect in the watermarkPaths list, which is
 * serialized, sent through Send Image Path and then replaced by a fresh list on each capture. The
 * attachment download is handled by a local DownloadService class that one openRichText call
 * creates and every later Open Rich Text request reuses.
 */
package com.mireren.gwt.view.component.impl;

import android.app.FragmentManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.andview.refreshview.utils.LogUtils;
import com.jph.takephoto.model.TResult;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lonelymushroom.viewlib.widget.DialogUpdateWidget;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.mireren.gwt.R;
import com.mireren.gwt.base.App;
import com.mireren.gwt.base.BaseActivity;
import com.mireren.gwt.bean.ImageBean;
import com.mireren.gwt.listener.BaiduLocationTimeSingleton;
import com.mireren.gwt.network.RxHelper;
import com.mireren.gwt.service.logic.LocationLogic;
import com.mireren.gwt.utils.DLog;
import com.mireren.gwt.utils.DateUtil;
import com.mireren.gwt.utils.GsonUtil;
import com.mireren.gwt.utils.ImageUtil;
import com.mireren.gwt.utils.JumpExternalApp;
import com.mireren.gwt.utils.StringUtil;
import com.mireren.gwt.utils.watermark.TImageWatermark;
import com.mireren.gwt.utils.watermark.WatermarkImageImpl;
import com.mireren.gwt.utils.watermark.WatermarkListener;
import com.mireren.gwt.view.component.GroceriesComponent;
import com.mireren.gwt.widget.MyBridgeWebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;

import org.apache.commons.codec.binary.Base64;

import rx.Subscriber;

/**
 * desc   : HTML到APP之间的调用实现
 */
public class GroceriesComponentImpl implements GroceriesComponent<MyBridgeWebView> {
    /**
     * Bridge view set by attachView; every register method and takeSuccess dereference it, and
     * handlers that reach it through this field read it when they run.
     */
    private MyBridgeWebView webView;
    /**
     * Paths waiting for the next Send Image Path call; replaced by a new empty list right after
     * each send so one call carries only the paths of one capture.
     */
    private List<String> watermarkPaths = new ArrayList<>();
    
    @Override
    public void getImageBase64() {
        // Expects JSON with an images array of objects holding key and baseUrl, and answers with a
        // JSON object mapping each kept key to the Base64 text of its compressed file, or an empty
        // JSON object when no entry is usable.
        webView.registerHandler("Get Image Base64", (data, function) -> {
            // The images value is serialized and parsed again so that each element comes back as a
            // plain Map.
            List<Map> images = GsonUtil.GsonToList(GsonUtil.GsonString(GsonUtil.GsonToMaps(data).get("images")),Map.class);
            if (images.size() == 0) {
                function.onCallBack(GsonUtil.GsonString(new HashMap<>()));
                return;
            }
            List<ImageBean> imageBeans = new ArrayList<>();
            List<File> files = new ArrayList<>();
            for (Map map : images) {
                // Only entries whose baseUrl passes ImageUtil.toJudgeImageURL are kept; imageBeans
                // and files are filled in the same order, which onNext relies on to pair results
                // with keys.
                if (ImageUtil.toJudgeImageURL(String.valueOf(map.get("baseUrl")))) {
                    imageBeans.add(new ImageBean(String.valueOf(map.get("key")), String.valueOf(map.get("baseUrl"))));
                    files.add(new File(String.valueOf(map.get("baseUrl"))));
                }
            }
            if (imageBeans.size() == 0) {
                function.onCallBack(GsonUtil.GsonString(new HashMap<>()));
                return;
            }
            // Compression runs through RxHelper's schedulers, and the page is answered from
            // onError or onNext; onCompleted sends nothing.
            Luban.compress(webView.getContext(), files)      //传入要压缩的图片列表
                    .putGear(3)      //设置压缩档次
                    .asListObservable()
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(new Subscriber<List<File>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // 压缩失败时读取原图
                            Map<String, String> map = new HashMap<>();
                            // Falls back to the uncompressed originals, reading each file again
                            // from its baseUrl.
                            for (ImageBean bean : imageBeans) {
                                File file = new File(bean.getBaseUrl());
                                byte[] buffer = null;
                                // The buffer is sized to the file length cast to int, and one read
                                // call is made into it.
                                int with = (int) file.length();
                                buffer = new byte[with];
                                try {
                                    BufferedInputStream br = new BufferedInputStream(new FileInputStream(file));
                                    br.read(buffer, 0, with);
                                    br.close();
                                } catch (Exception ex) {
                                    LogUtils.e("base64 文件转byte64", ex);
                                    // An original that can't be read is left out, not sent as empty data.
                                    continue;
                                }
                                // The commons-codec encode and decode cancel each other out,
                                // leaving the raw bytes, which Android Base64 then encodes with
                                // NO_WRAP so the string holds no line breaks.
                                byte[] bt = Base64.encodeBase64(buffer);
                                byte[] accountInfo_info = Base64.decodeBase64(bt);
                                String string = android.util.Base64.encodeToString(accountInfo_info, android.util.Base64.NO_WRAP);
                                map.put(bean.getKey(), string);
                            }
                            String json = GsonUtil.GsonString(map);
                            function.onCallBack(json);
                        }

                        @Override
                        public void onNext(List<File> fileList) {
                            Map<String, String> map = new HashMap<>();
                            // i walks imageBeans in step with fileList, so the nth compressed file
                            // is stored under the nth kept key; this depends on the compressor
                            // returning one file per input in input order.
                            int i = 0;
                            for (File file : fileList) {
                                byte[] buffer = null;
                                int with = (int) file.length();
                                buffer = new byte[with];
                                try {
                                    BufferedInputStream br = new BufferedInputStream(new FileInputStream(file));
                                    br.read(buffer, 0, with);
                                    br.close();
                                } catch (Exception ex) {
                                    LogUtils.e("base64 文件转byte64", ex);
                                }
                                byte[] bt = Base64.encodeBase64(buffer);
                                byte[] accountInfo_info = Base64.decodeBase64(bt);
                                String string = android.util.Base64.encodeToString(accountInfo_info, android.util.Base64.NO_WRAP);
                                map.put(imageBeans.get(i).getKey(), string);
                                i++;
                            }
                            String json = GsonUtil.GsonString(map);
                            function.onCallBack(json);
                        }

                    });

        });
    }

    /**
     * getDatetime
     */
    @Override
    public void getDatetime() {
        // Expects currentTime, minDate and maxDate as epoch-millisecond strings plus timeFormat;
        // shows a date picker, then a time picker when timeFormat is YMDHmS, and answers with the
        // chosen moment in milliseconds as a string.
        webView.registerHandler("Get Datetime", (data, function) -> {
            Context context = webView.getContext();
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            Map<String, String> getTime = GsonUtil.GsonToMaps(data);
            String currentTimeStr = getTime.get("currentTime");
            String minDateStr = getTime.get("minDate");
            String maxDateStr = getTime.get("maxDate");
            String timeFormat = getTime.get("timeFormat");
            // A missing or empty value becomes "0", and an unparsable one stays 0 through the
            // empty catches below; 0 means the value is unset.
            if (currentTimeStr==null||StringUtil.isEmpty(currentTimeStr))
                currentTimeStr = "0";
            if (minDateStr==null||StringUtil.isEmpty(minDateStr))
                minDateStr = "0";
            if (maxDateStr==null||StringUtil.isEmpty(maxDateStr))
                maxDateStr = "0";
            Long currentTime=0l,minDate=0l,maxDate=0l;
            try {
                currentTime = Long.valueOf(currentTimeStr);
            }catch (Exception e){

            }
            try {
                minDate = Long.valueOf(minDateStr);
            }catch (Exception e){

            }
            try {
                maxDate = Long.valueOf(maxDateStr);
            }catch (Exception e){

            }
            Date currentTimeDate = new Date(currentTime);
            Date minDateDate = new Date(minDate);
            Date maxDateDate = new Date(maxDate);

            Calendar calendar = Calendar.getInstance();
            // A positive currentTime sets the picker's starting day; otherwise the picker starts
            // on today.
            if (currentTimeDate.getTime() > 0) {
                calendar.setTime(currentTimeDate);
            } else {
                Date date = new Date(System.currentTimeMillis());
                calendar.setTime(date);
            }
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
                // The picker month is zero-based, so monthOfYear 0 is written as month 1 in the
                // year/month/day text.
                String text = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                if ("YMDHmS".equals(timeFormat)) {
                    Calendar now = Calendar.getInstance();
                    // The time picker starts at the current clock time in 24-hour mode; its
                    // hour:minute:second text is appended to the date text and parsed with
                    // DATE_FORMAT_STR4.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            (view1, hourOfDay, minute, second) -> {
                                String text1 = hourOfDay + ":" + minute + ":" + second;
                                String textTime = text + " " +text1;
                                long aLong = DateUtil.string4CurrentTime(textTime, DateUtil.DATE_FORMAT_STR4);
                                function.onCallBack(String.valueOf(aLong-28800000)); //减8小时

                            },
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true
                    );
                    tpd.setVersion(TimePickerDialog.Version.VERSION_1);
                    tpd.setAccentColor(ResourcesCompat.getColor(context.getResources(), R.color.app_style, null));
                    tpd.dismissOnPause(true);
                    tpd.show(fm, "timePick");
                } else {
                    // Date-only text is parsed with DATE_FORMAT_STR10.
                    long aLong = DateUtil.string4CurrentTime(text, DateUtil.DATE_FORMAT_STR10);
                    function.onCallBack(String.valueOf(aLong-28800000)); //减8小时

                }

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
            datePickerDialog.setAccentColor(ResourcesCompat.getColor(context.getResources(), R.color.app_style, null));
            datePickerDialog.setHighlightedDays(new Calendar[]{calendar});

            // Each bound is applied only when it is positive, so a 0 leaves that side of the
            // picker open.
            if (minDateDate.getTime() > 0) {
                calendar.setTime(minDateDate);
                datePickerDialog.setMinDate(calendar);
            }
            if (maxDateDate.getTime() > 0) {
                calendar.setTime(maxDateDate);
                datePickerDialog.setMaxDate(calendar);
            }
            datePickerDialog.dismissOnPause(true);
            datePickerDialog.show(fm, "dataPick");
        });
    }

    /**
     * shareToWeChat
     */
    @Override
    public void shareToWeChat() {
        webView.registerHandler("Share To WeChat", (data, function) -> {
            Context context = webView.getContext();
            Map<String, String> getUrl = GsonUtil.GsonToMaps(data);
            String shareUrl = getUrl.get("shareUrl");
        });
    }

    /**
     * 拍照成功之后的处理
     */
    @Override
    public void takeSuccess(TResult result, String compressPath,Map<String,Boolean> map) {
        // map must contain isWatermark and isCamera, since unboxing a missing entry into boolean
        // throws.
        Context context = webView.getContext();
        boolean isWatermark = map.get("isWatermark");
        boolean isCamera = map.get("isCamera");
        String originalPath = result.getImage().getOriginalPath();
        // Watermarking runs only when both flags are set, and the location service is restarted
        // before it starts.
        if (isWatermark&&isCamera) {//水印
            App.getInstance().locationService.restart();
            ArrayList<TImageWatermark> imageWatermarks = new ArrayList<>();
            // isAlbum is read only in this branch and must also be present; true tags the image as
            // FromType OTHER, false as CAMERA.
            if (map.get("isAlbum")){
                imageWatermarks.add(TImageWatermark.of(originalPath, TImageWatermark.FromType.OTHER));
            }else {
                imageWatermarks.add(TImageWatermark.of(originalPath, TImageWatermark.FromType.CAMERA));
            }
            // On success every watermarked path is sent to the page as a JSON array through Send
            // Image Path; on failure nothing is sent.
            WatermarkImageImpl watermarkImage = WatermarkImageImpl.of(context, imageWatermarks, new WatermarkListener.WatermarkResultListener() {
                @Override
                public void onWatermarkSuccess(ArrayList<TImageWatermark> imageWatermarks) {
                    for (TImageWatermark watermark : imageWatermarks) {
                        watermarkPaths.add(watermark.getWatermarkPath());
                    }
                    webView.callHandler("Send Image Path", GsonUtil.GsonString(watermarkPaths), callbackData -> {
                    });
                    // A fresh list makes the next capture start empty.
                    watermarkPaths = new ArrayList<>();
                }

                @Override
                public void onWatermarkFailed(ArrayList<TImageWatermark> imagesToProcess, String why) {

                }
            });
            watermarkImage.watermark();
        } else {//不加水印
            // Without watermarking, the original photo path is sent, normally as a one-element
            // JSON array since the list is emptied after every send.
            watermarkPaths.add(originalPath);
            webView.callHandler("Send Image Path", GsonUtil.GsonString(watermarkPaths), callbackData -> {
            });
            watermarkPaths = new ArrayList<>();
        }
    }

    /**
     * 上传定位后的result
     */
    @Override
    public void getOnceLocation() {
        // The context is taken once at registration; the handler passes the request data, that
        // context and the page callback to LocationLogic.
        Context context = webView.getContext();
        webView.registerHandler("Get Once Location", (data, function) -> {
            LocationLogic.getInstance().uploadLocationLogicForOnece(data, context,function);
            Log.d("Location", "getOnceLocation = " + data);
        });
    }

    @Override
    public void compensateNodeStatus() {
        // Each call appends the parsed map to the node list held by BaiduLocationTimeSingleton,
        // duplicates included, and answers the page with an empty string.
        webView.registerHandler("Compensate Node Status", (data, function) -> {
            Map<String,String> stringStringMap = GsonUtil.GsonToMaps(data);
            List<Map<String, String>> nodeDatas = BaiduLocationTimeSingleton.getInstance().getNodeDatas();
            nodeDatas.add(stringStringMap);
            DLog.d("0504",data+"---"+nodeDatas.size());

            function.onCallBack("");

        });
    }

    @Override
    public void openRichText() {
        // A local copy, so the handler registered below keeps this view even if detachView later
        // clears the field.
        MyBridgeWebView webView = this.webView;
        // The view's context must be a BaseActivity, or this cast throws.
        BaseActivity mActivity = (BaseActivity) webView.getContext();
        // Downloads an attachment into the Downloads/wlt public directory, shows a progress dialog
        // while it runs and opens the file when done; a single instance serves every Open Rich
        // Text call.
        class DownloadService {
            private DialogUpdateWidget dialogUpdate;

            /**
             * Directory that every saved file name is resolved against and checked to stay inside.
             */
            private final String saveUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/wlt/").getAbsolutePath();

            private BaseActivity mActivity;

            DownloadService(BaseActivity activity) {
                this.mActivity = activity;
            }

            /**
             * 文件下载监听
             */
            private FileDownloadListener fileDownloadListener = new FileDownloadLargeFileListener() {

                // Shows a non-cancellable progress dialog starting at 0, unless the activity is
                // already finishing.
                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    if (!mActivity.isFinishing()) {

                        dialogUpdate = (DialogUpdateWidget) DialogUpdateWidget.init()
                                .setTitle("正在下载附件,请稍候...")
                                .setmInitProgress(0)
                                .setOutCancel(false)
                                .setWidth(250)
                                .setHeight(100);
                        dialogUpdate.show(mActivity.getSupportFragmentManager());
                    }
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    // The percent is formatted as float text and cut at the decimal point; for
                    // example 512 of 2048 bytes gives "25.0", then 25.
                    String dfValue = soFarBytes * 100.0f / totalBytes + "";
                    if (dfValue.contains(".")) {
                        dfValue = dfValue.substring(0, dfValue.indexOf("."));
                    }
                    // The progress is set only while the dialog is showing, so updates without a
                    // visible dialog are ignored.
                    if (dialogUpdate != null && dialogUpdate.isVisible()) {
                        dialogUpdate.setProgress(Integer.parseInt(dfValue));
                    }
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // The file goes to the PDF opener when its path contains .pdf anywhere, in any
                    // letter case, and every other file goes to the Word opener.
                    hideUpLoadDialog();
                    String path = task.getPath();
                    if (StringUtil.isNotEmpty(path) && StringUtil.isNotEmpty(path.toLowerCase())) {
                        if (path.toLowerCase().contains(".pdf")) {
                            JumpExternalApp.jumpPDF(new File(path), mActivity);
                        } else {
                            JumpExternalApp.jumpWord(new File(path), mActivity);
                        }
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // Hides the dialog and only logs the error; the page gets no callback.
                    hideUpLoadDialog();
                    DLog.d("FileDownloader--[*]--", "下载出现错误..." + e.getMessage());
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            };

            /**
             * 开启文件下载服务
             *
             * @param downloadFrom 下载地址
             */
            public void start(String downloadFrom) {
                // The saved file name is the URL's last path segment, so a URL ending in
                // /docs/a.pdf is saved as a.pdf inside saveUrl.
                String savePath = saveUrl + File.separator + Uri.parse(downloadFrom).getLastPathSegment();
                // A path that resolves outside the save directory, for example through a ".."
                // segment, is dropped with no download and no callback.
                if (!isInsideSaveDir(savePath)) {
                    return;
                }
                // setForceReDownload makes a file already on disk be fetched again on every
                // request.
                FileDownloader.getImpl()
                        .create(downloadFrom)
                        .setPath(savePath)
                        .setListener(fileDownloadListener)
                        .setTag("downPdfOrWord")
                        .setForceReDownload(true)
                        .start();
            }

            private boolean isInsideSaveDir(String path) {
                try {
                    String base = new File(saveUrl).getCanonicalPath();
                    String target = new File(path).getCanonicalPath();
                    // Canonical paths resolve ".." segments and links, and the separator suffix
                    // makes a sibling directory such as wlt2 fail the prefix test.
                    return target.startsWith(base + File.separator);
                } catch (IOException e) {
                    return false;
                }
            }

            private void hideUpLoadDialog() {
                // The dialog is dismissed only on the main thread and only while it is visible;
                // dismissAllowingStateLoss lets this happen even after the activity has saved its
                // state.
                if (Looper.myLooper() == Looper.getMainLooper() && dialogUpdate != null && dialogUpdate.isVisible()) {
                    dialogUpdate.dismissAllowingStateLoss();
                }
            }
        }
        final DownloadService downloadService = new DownloadService(mActivity);
        // Expects JSON with a url field, which is passed to the shared DownloadService; the page
        // gets no callback.
        webView.registerHandler("Open Rich Text", (data, function) -> {
            Map<String, String> urlMap = GsonUtil.GsonToMaps(data);
            String resultUrl = urlMap.get("url");
            downloadService.start(resultUrl);
        });
    }

    @Override
    public void attachView(MyBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void detachView() {
        this.webView = null;
        watermarkPaths = null;
    }
}
