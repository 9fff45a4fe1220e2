/*
 * Supplies RxJava transformers that move subscription to the io scheduler and delivery to the main
 * thread; the list variant also screens API responses first.
 */
package app.network;

import android.text.TextUtils;

import app.model.ApiResponse;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SchedulerTransformers {
    private static final String TAG = SchedulerTransformers.class.getName();

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T extends ApiResponse> ObservableTransformer<List<T>, List<T>> applyListSchedulers() {
        return upstream -> upstream
                .map(list -> {
                    // An empty list passes through unchanged rather than being treated as an
                    // error.
                    if (list.isEmpty()) {
                        return list;
                    }

                    List<T> res = new ArrayList<>();
                    // Stays true only if no item has a non-empty resultId. For [a, b] where only b
                    // has an id, the result is [b]; if neither has one, the stream fails with
                    // "Unknown error".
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
