package app.network;

import android.text.TextUtils;

import app.model.ApiResponse;

import f.c.a.a.b_2;
import f.c.q;

import java.util.ArrayList;
import java.util.List;

public class SchedulerTransformers {
    private static final String TAG = SchedulerTransformers.class.getName();

    public static <T> q<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(f.c.g.a_2.b()).observeOn(b_2.a());
    }

    public static <T extends ApiResponse> q<List<T>, List<T>> applyListSchedulers() {
        return upstream -> upstream
                .map(list -> {
                    if (list.isEmpty()) {
                        return list;
                    }

                    List<T> res = new ArrayList<>();
                    boolean bad = true;
                    for (T item : list) {
                        if (!TextUtils.isEmpty(item.resultId)) {
                            bad = false;
                            res.add(item);
                        }
                    }

                    if (bad) {
                        throw new RuntimeException("Unknown error");
                    }
                    return res;
                })
                .subscribeOn(f.c.g.a_2.b())
                .observeOn(b_2.a());
    }
}
