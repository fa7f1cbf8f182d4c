// A small in-memory replacement for Cloud Storage for Firebase, which can't be had here.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Copies one file to its storage folder. Progress listeners are called on the main thread after
 * each chunk; success and failure listeners run through a real Task.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private static final int CHUNK_SIZE = 64 * 1024;

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners =
            new ArrayList<>();
    private final Uri uri;
    private final File destination;

    UploadTask(Uri uri, File destination) {
        this.uri = uri;
        this.destination = destination;
    }

    /** How much of the file has been copied. */
    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    void start() {
        // The whole copy runs in one step posted to the main looper, so it blocks the main thread
        // until it ends; the real upload works on a background thread and only reports progress
        // and results to listeners. Listeners added after that step has run get no progress calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(copy());
                } catch (IOException e) {
                    source.setException(e);
                }
            }
        });
    }

    private TaskSnapshot copy() throws IOException {
        String sourcePath = uri.getPath();
        if (sourcePath == null) {
            throw new IOException("No file path in " + uri);
        }
        File file = new File(sourcePath);
        try (InputStream in = new FileInputStream(file)) {
            long total = file.length();
            long done = 0;
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Can't create folder " + parent);
            }
            try (OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    TaskSnapshot progress = new TaskSnapshot(done, total);
                    for (OnProgressListener<? super TaskSnapshot> listener
                            : new ArrayList<>(progressListeners)) {
                        listener.onProgress(progress);
                    }
                }
            } catch (IOException e) {
                destination.delete();
                throw e;
            }
            return new TaskSnapshot(done, total);
        }
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor executor,
            OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        // Nothing in this stub can cancel the copy, so this stays false, unlike the real task,
        // which can be cancelled.
        return source.getTask().isCanceled();
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }
}
