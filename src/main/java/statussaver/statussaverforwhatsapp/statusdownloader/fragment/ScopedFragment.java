/*
 * Ties coroutine work to the fragment's lifecycle: onCreate makes a fresh Job, getCoroutineContext
 * pairs that job with the main dispatcher so coroutines launched through this scope run on the
 * main thread as its children, and onDestroy cancels the job, taking those children with it.
 * Separately, onDestroyView empties the view cache map when one exists.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public abstract class ScopedFragment extends Fragment implements CoroutineScope {
    private Job job;

    /**
     * job is set in onCreate, so calling this earlier throws NullPointerException on plus.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        Job currentJob = job;
        return currentJob.plus(Dispatchers.getMain());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate(), once per fragment creation.
        job = JobKt.Job(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Job currentJob = job;
        // Cancelling the parent job cancels every coroutine started from getCoroutineContext since
        // onCreate; the next onCreate builds a new job.
        currentJob.cancel(null);
    }

    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Clears the view cache after super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
};
