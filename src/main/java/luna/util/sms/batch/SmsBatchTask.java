/*
 * Scheduled task that runs one page of the bulk SMS campaign per call and reports how many users
 * were fetched.
 */
package luna.util.sms.batch;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class SmsBatchTask extends LunaTaskAbstract {

    /**
     * The static lock is shared by every instance, so runs in this JVM never overlap and read the
     * same cursor twice.
     */
    private static Object LOCK = new Object();
    
    @Override
    protected int doAction(Date time) {
        synchronized (LOCK) {
            ICylaVanSmsBatchLogic batchLogic = getService(ICylaVanSmsBatchLogic.class);
            int count = batchLogic.sendSmsBatchTask(time);
            return count;
        }
    }

}
