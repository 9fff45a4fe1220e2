/*
 * Routes events by integer type to callbacks run on the Android main thread. post sends each
 * payload to two subjects for its type: a publish subject that reaches only current subscribers,
 * and a replay subject that keeps the last payload for late subscribers. subscribe and
 * subscribeLast attach to one of these. Both file the resulting disposable under the subscriber
 * object, so unregister disposes all of that subscriber's callbacks at once. Subjects are created
 * the first time a type is subscribed to or posted.
 */
package app.events;

import android.util.Log;
import android.util.SparseArray;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.Map;

public class RxEventBus {

    /**
     * Shared bus returned by getInstance. It is public and can be replaced by direct assignment,
     * after which getInstance returns the new bus.
     */
    public static RxEventBus instance;

    public SparseArray<PublishSubject<Object>> typedSubjects = new SparseArray<>();
    public SparseArray<ReplaySubject<Object>> stickySubjects = new SparseArray<>();
    /**
     * Disposables grouped per subscriber. Keys match by the subscriber's equals and hashCode, so
     * one subscriber registered for several types shares one CompositeDisposable.
     */
    public Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxEventBus getInstance() {
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }

    /**
     * The callback gets the last payload already posted for the type, if any, then every later
     * one. For example, after post(5, a) and post(5, b), a new subscribeLast(5, ...) receives b at
     * once.
     */
    public void subscribeLast(int type, Object subscriber, Consumer<Object> callback) {
        ReplaySubject<Object> stickySubject = getStickySubject(type);
        Disposable innerSubscription = stickySubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
        CompositeDisposable compositeDisposable = subscriptions.get(subscriber);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            subscriptions.put(subscriber, compositeDisposable);
        }
        compositeDisposable.add(innerSubscription);
        Log.d("RxEvents", "Component " + subscriber.toString() + " subscribed for last with type" + type);
    }

    /**
     * The callback gets only payloads posted after this call; earlier ones are not replayed.
     */
    public void subscribe(int type, Object subscriber, Consumer<Object> callback) {
        PublishSubject<Object> subject = typedSubjects.get(type);
        if (subject == null) {
            subject = PublishSubject.create();
            typedSubjects.put(type, subject);
        }

        Disposable innerSubscription = subject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
        CompositeDisposable compositeDisposable = subscriptions.get(subscriber);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            subscriptions.put(subscriber, compositeDisposable);
        }
        compositeDisposable.add(innerSubscription);
        Log.d("RxEvents", "Component " + subscriber.toString() + " subscribed for type" + type);
    }

    public final ReplaySubject<Object> getStickySubject(int type) {
        ReplaySubject<Object> stickySubject = stickySubjects.get(type);
        if (stickySubject == null) {
            // Size 1 keeps only the most recent payload for replay.
            stickySubject = ReplaySubject.createWithSize(1);
            stickySubjects.put(type, stickySubject);
        }
        return stickySubject;
    }

    public void unregister(Object receiver) {
        CompositeDisposable compositeDisposable = subscriptions.remove(receiver);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        Log.d("RxEvents", "Component " + receiver.toString() + " unregistered right now");
    }

    public void post(int type, Object payload) {
        // RxJava 2 subjects reject null items, so a null payload is replaced by a fresh Object and
        // callbacks never receive null.
        if (payload == null) {
            payload = new Object();
        }

        PublishSubject<Object> subject = typedSubjects.get(type);
        if (subject == null) {
            subject = PublishSubject.create();
            typedSubjects.put(type, subject);
        }
        subject.onNext(payload);

        ReplaySubject<Object> stickySubject = getStickySubject(type);
        stickySubject.onNext(payload);

        Log.d("RxEvents", "Object shared as type " + type);
    }

    /**
     * True when any subscriber key's runtime class equals the given class exactly. Subclasses do
     * not match, and an empty map gives false.
     */
    public boolean hasRegisteredClass(Class subscriberClass){
        boolean has = false;
        for (Object key : subscriptions.keySet()) {
            has = has || key.getClass().equals(subscriberClass);
        }
        return has;
    }

}
