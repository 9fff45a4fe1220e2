package app.events;

import android.util.Log;
import android.util.SparseArray;

import f.c.c.f_2;
import f.c.h.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes posted objects by integer type to subscribers. Each subscriber's subscriptions are
 * grouped under that subscriber object, so one unregister drops them all.
 */
public class RxEventBus {

    /**
     * EventRouter assigns this field directly. Holders of an earlier instance keep the old
     * subjects.
     */
    public static RxEventBus instance;

    public SparseArray<f.c.h.a_2<Object>> typedSubjects = new SparseArray<>();
    public SparseArray<b_2<Object>> stickySubjects = new SparseArray<>();
    /**
     * Keyed by subscriber object with HashMap equality. There is one entry per subscriber,
     * whatever the number of types it joined.
     */
    public Map<Object, f.c.b.a_2> subscriptions = new HashMap<>();

    public static RxEventBus getInstance() {
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }

    /**
     * Same as subscribe, but it uses the per-type subject from getStickySubject, which is built
     * with a size of 1.
     */
    public void subscribeLast(int type, Object subscriber, f_2<Object> callback) {
        b_2<Object> stickySubject = getStickySubject(type);
        f.c.b.b_2 innerSubscription = stickySubject.subscribeOn(f.c.g.a_2.b())
                .observeOn(f.c.a.a.b_2.a()).subscribe(callback);
        f.c.b.a_2 compositeDisposable = subscriptions.get(subscriber);
        if (compositeDisposable == null) {
            compositeDisposable = new f.c.b.a_2();
            subscriptions.put(subscriber, compositeDisposable);
        }
        compositeDisposable.b(innerSubscription);
        Log.d("RxEvents", "Component " + subscriber.toString() + " subscribed for last with type" + type);
    }

    public void subscribe(int type, Object subscriber, f_2<Object> callback) {
        f.c.h.a_2<Object> subject = typedSubjects.get(type);
        if (subject == null) {
            subject = new f.c.h.a_2<>();
            typedSubjects.put(type, subject);
        }

        f.c.b.b_2 innerSubscription = subject.subscribeOn(f.c.g.a_2.b())
                .observeOn(f.c.a.a.b_2.a()).subscribe(callback);
        f.c.b.a_2 compositeDisposable = subscriptions.get(subscriber);
        if (compositeDisposable == null) {
            compositeDisposable = new f.c.b.a_2();
            subscriptions.put(subscriber, compositeDisposable);
        }
        compositeDisposable.b(innerSubscription);
        Log.d("RxEvents", "Component " + subscriber.toString() + " subscribed for type" + type);
    }

    public final b_2<Object> getStickySubject(int type) {
        b_2<Object> stickySubject = stickySubjects.get(type);
        if (stickySubject == null) {
            stickySubject = new b_2<>(new b_2.d_2<>(1));
            stickySubjects.put(type, stickySubject);
        }
        return stickySubject;
    }

    /**
     * An unknown receiver has nothing to dispose, so the call only logs.
     */
    public void unregister(Object receiver) {
        f.c.b.a_2 compositeDisposable = subscriptions.remove(receiver);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        Log.d("RxEvents", "Component " + receiver.toString() + " unregistered right now");
    }

    public void post(int type, Object obj) {
        // Null becomes a fresh Object, so callbacks never receive null. Codes posted without a
        // payload arrive as a bare Object.
        if (obj == null) {
            obj = new Object();
        }

        // The subject is created here too, so posting before any subscribe still registers the
        // type.
        f.c.h.a_2<Object> sub = typedSubjects.get(type);
        if (sub == null) {
            sub = new f.c.h.a_2<>();
            typedSubjects.put(type, sub);
        }
        sub.onNext(obj);

        // Every post also feeds the sticky subject of the same type.
        b_2<Object> stickySubject = getStickySubject(type);

        // Unless the subject is done, buffer the value and replay it to every current observer
        if (!stickySubject.e) {
            b_2.d_2<Object> buffer = (b_2.d_2) stickySubject.c_4;
            buffer.a(obj);
            b_2.c_2<Object>[] observers = stickySubject.d.get();
            for (b_2.c_2<Object> observer : observers) {
                buffer.a(observer);
            }
        }

        Log.d("RxEvents", "Object shared as type " + type);
    }

    /**
     * Matches the exact class of a subscriber key, so subclasses give false. An empty map also
     * gives false.
     */
    public boolean hasRegisteredClass(Class clss){
        boolean has = false;
        for (Object key : subscriptions.keySet()) {
            has = has || key.getClass().equals(clss);
        }
        return has;
    }

}
