package f;

import java.util.concurrent.CountDownLatch;

/**
 * Background task of the crash report sender (kind 23): the flush of reports waiting in the
 * transport, after which the waiting callback's latch opens. The transport here sends each report
 * as it is scheduled, so nothing is left to flush and the latch opens at once.
 */
public final class n0_2 implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object arg;

    public n0_2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                ((CountDownLatch) arg).countDown();
                break;
            default:
                break;
        }
    }
}
