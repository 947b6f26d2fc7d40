/*
 * Queues image compression on WorkManager and exposes its status. startCompression stores the URIs
 * and mode in fields, and buildInputData packs them into one CompressWorker request tagged
 * "t_output". The request is queued as unique work "wn_compress" with REPLACE, so a new start
 * replaces any job still waiting or running. getOutput returns LiveData, built once in the
 * constructor, that reports every work item tagged "t_output".
 */
package tormemex.corp.truepng.jpg.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import tormemex.corp.truepng.jpg.worker.CompressWorker;

import java.util.List;

public final class CompressViewModel extends AndroidViewModel {
    private final WorkManager workerManager;
    private final LiveData<List<WorkInfo>> outputWorkInfo;
    private String[] uriStrings;
    private int mode;

    public CompressViewModel(Application application) {
        super(application);

        this.workerManager = WorkManager.getInstance(application);
        this.outputWorkInfo = this.workerManager.getWorkInfosByTagLiveData("t_output");
    }

    /**
     * Reads the fields, so it gives the values from the latest startCompression call.
     */
    private final Data buildInputData() {
        Data.Builder builder = new Data.Builder();
        builder.putStringArray("d_uri_strings", uriStrings);
        builder.putInt("d_mode", this.mode);
        return builder.build();
    }

    /**
     * cancelAllWork stops every job in this app's WorkManager, not only the compression job.
     */
    public final void cancelWork() {
        this.workerManager.cancelAllWork();
    }

    public final void startCompression(String[] _uriStrings, int _mode) {
        // These must be set before buildInputData, which reads them instead of taking parameters.
        this.uriStrings = _uriStrings;
        this.mode = _mode;
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CompressWorker.class);
        builder.addTag("t_output");
        builder.setInputData(this.buildInputData());
        WorkContinuation continuation = this.workerManager.beginUniqueWork("wn_compress", ExistingWorkPolicy.REPLACE, builder.build());
        continuation.enqueue();
    }

    public final LiveData<List<WorkInfo>> getOutput() {
        return this.outputWorkInfo;
    }
}
