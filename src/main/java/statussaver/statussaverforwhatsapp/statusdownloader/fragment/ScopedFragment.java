package statussaver.statussaverforwhatsapp.statusdownloader.fragment;

import android.os.Bundle;
import android.support.v4.app.f;

import java.util.HashMap;

import kotlinx.coroutines.ae;
import kotlinx.coroutines.as;
import kotlinx.coroutines.bg;
import kotlinx.coroutines.bk;

public abstract class ScopedFragment extends f implements ae {
    private bg job;

    /**
     * job is set in a(Bundle), so calling this earlier throws NullPointerException on plus.
     */
    @Override
    public b.c.f b() {
        bg currentJob = job;
        return currentJob.plus(as.b());
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Created after super.a(), once per fragment creation.
        job = (bg) bk.a(null, 1, null);
    }

    @Override
    public void v() {
        super.v();
        bg currentJob = job;
        bg.a_2.a(currentJob, null, 1, null);
    }

    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Clears the view cache after super.e().
     */
    @Override
    public void e() {
        super.e();
        clearViewCache();
    }
};
