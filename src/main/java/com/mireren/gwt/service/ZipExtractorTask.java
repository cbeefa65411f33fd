/*
 * Extracts a ZIP archive into a folder on a background thread. Afterwards, on the UI thread, it
 * either hands control to SetRootUtil or tells the calling HomeActivity that the bundle update is
 * done. doInBackground first removes the dist folder under the app's files directory and then runs
 * unzip. unzip sums the entry sizes for a first progress message and copies each file entry
 * through copy into a ProgressReportingOutputStream. It returns the bytes written or -1, and
 * onPostExecute uses that sign together with isGoMainActivity to pick the follow-up.
 */
package com.mireren.gwt.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mireren.gwt.utils.FileUtil;
import com.mireren.gwt.utils.SetRootUtil;
import com.mireren.gwt.view.activity.HomeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * The progress values are the current and total sizes as ints, and the Long result is what unzip
 * returns.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
    private final File mInput;//文件路径
    private final File mOutput;//解压文件夹
    private final Context mContext;
    private boolean mReplaceAll;
    /**
     * Chooses the path after extraction: true goes through SetRootUtil.setRootController, and
     * false calls isUpdateZip on the context, which must then be a HomeActivity or the cast fails.
     */
    private boolean isGoMainActivity;
    private final String TAG = "ZipExtractorTask";


        /**
         * The output folder is created up front. A mkdirs failure is only logged, and the task can
         * still run because unzip creates an entry's parent folders when they are missing.
         */
        public ZipExtractorTask(String in, String out, Context context, boolean replaceAll, boolean goMainActivity) {
            mInput = new File(in);
            mOutput = new File(out);
            if (!mOutput.exists()) {
                if (!mOutput.mkdirs()) {
                    Log.e(TAG, "Failed to make directories:" + mOutput.getAbsolutePath());
                }
            }
            mContext = context;
            mReplaceAll = replaceAll;
            isGoMainActivity = goMainActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... v) {
            // Deletion runs on the worker thread before extraction, so an older dist tree is gone
            // before new files are written. If the output folder lies inside it, unzip recreates
            // the folders it needs entry by entry.
            deleteDistFiloder();
            return unzip();
        }

        @Override
        protected void onProgressUpdate(Integer... v) {
            super.onProgressUpdate(v);
        }

    public void deleteDistFiloder() {
        FileUtil.delFolder(mContext.getFilesDir().getPath() + "/dist");
    }

    @Override
        protected void onPostExecute(Long result) {
        // A cancelled task skips every follow-up, including the cleanup after a failed extraction.
        if (isCancelled()) return;
        // A failed extraction leaves dist incomplete: it is removed, so pages fall back to the
        // bundled assets. After a download the app is not switched to it; at launch the check for
        // a newer bundle still runs.
        if (result < 0) {
            deleteDistFiloder();
            if (isGoMainActivity) return;
        }
        // After a failed extraction with isGoMainActivity false, execution still reaches
        // isUpdateZip once dist has been deleted.
        if (isGoMainActivity) {
            SetRootUtil.setRootController(mContext);
        } else {
            ((HomeActivity) mContext).isUpdateZip();
        }
    }

        /**
         * Returns the number of bytes written, or -1 when a ZIP or I/O error (a damaged entry or a
         * full disk too) stops the loop.
         */
        private long unzip() {
            long extractedBytes = 0;
            ZipFile zip = null;
            try {
                zip = new ZipFile(mInput);
                // The trailing separator makes the prefix test below exact. With output /x/dist,
                // an entry that resolves to /x/dist2/a does not match /x/dist/, and one that
                // resolves through ../a to /x/a is skipped.
                String outputPath = mOutput.getCanonicalPath() + File.separator;
                long uncompressedSize = getOriginalSize(zip);
                // Sends current 0 and the total cast to int. onProgressUpdate only forwards to the
                // superclass.
                publishProgress(0, (int) uncompressedSize);

                for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    // Folders appear only as parents of files, so an empty folder in the archive
                    // is not created.
                    if (entry.isDirectory()) continue;
                    File destination = new File(mOutput, entry.getName());
                    if (!destination.getCanonicalPath().startsWith(outputPath)) {
                        Log.e(TAG, "Skipping entry outside output folder:" + entry.getName());
                        continue;
                    }
                    // The mkdirs result is ignored. If it fails, opening the stream throws
                    // FileNotFoundException, which ends the loop with -1.
                    if (!destination.getParentFile().exists()) {
                        Log.e(TAG, "make=" + destination.getParentFile().getAbsolutePath());
                        destination.getParentFile().mkdirs();
                    }

                    // The entry is opened first, so a failure there leaves no output file open.
                    InputStream entryStream = zip.getInputStream(entry);
                    ProgressReportingOutputStream outStream =
                            new ProgressReportingOutputStream(destination);
                    // copy closes both streams itself, so the close below repeats it, and closing
                    // a FileOutputStream a second time has no effect.
                    extractedBytes += copy(entryStream, outStream);
                    outStream.close();
                }
            } catch (ZipException ze) {
                ze.printStackTrace();
                extractedBytes = -1;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                extractedBytes = -1;
            } finally {
                // Closing here covers both the normal and the failed path. A close error is only
                // logged and does not change the result.
                if (zip != null)
                    try {
                        zip.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
            }
            return extractedBytes;
        }

    /**
     * Copies until end of stream, then closes both streams, including the entry's input stream.
     * A read or write error is passed on after both are closed.
     */
    private int copy(final InputStream input, final OutputStream output) throws IOException {
            // Copies in 8192-byte chunks, and count is the sum of the read lengths: reads of 8192,
            // 8192 and 100 give 16484.
            byte[] buffer = new byte[8192];
            BufferedInputStream in = new BufferedInputStream(input, 8192);
            BufferedOutputStream out = new BufferedOutputStream(output, 8192);
            int count = 0, n;
            try {
                while ((n = in.read(buffer, 0, 8192)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                }
                // Flushing inside the try lets a final write error reach the catch and be
                // rethrown, while close in finally swallows its own errors.
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // out is closed before in, and each close has its own try, so a failure in one
                // still closes the other.
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return count;
        }

    //获取文件的大小
    private long getOriginalSize(ZipFile file) {
            Enumeration entries = file.entries();
            long total = 0;

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                // Entries whose size is unknown report -1 and are left out, so sizes of 100, -1
                // and 50 give a total of 150.
                if ((entry.getSize() >= 0)) {
                    total += entry.getSize();
                }
            }
            return total;
        }

    /**
     * Opens the destination for writing from the start, replacing an existing file's contents.
     * write passes every chunk unchanged to FileOutputStream.
     */
    private final class ProgressReportingOutputStream extends FileOutputStream {
            public ProgressReportingOutputStream(File file) throws FileNotFoundException {
                super(file);
            }


            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                super.write(buffer, byteOffset, byteCount);
            }
        }
    }
