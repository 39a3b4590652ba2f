/*
 * Single worker thread that runs posted Runnables one at a time, in FIFO order, from an unbounded
 * blocking queue. The loop stops on a non-Runnable element or an interrupt. An exception thrown by
 * a task leaves run and ends the thread, dropping any queued tasks.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueueThread  extends Thread{

	private BlockingQueue<Object> taskQueue = new LinkedBlockingQueue<Object>();

	public TaskQueueThread(){
	}

	public TaskQueueThread(String threadName){
		this();
		setName(threadName);
	}

	public void post(Runnable run){
		taskQueue.add(run);
	}

	public void run() {
		while(true)  {
			try  {
				// take blocks while the queue is empty, so an idle thread waits instead of
				// spinning.
				Object task = taskQueue.take();
				if(task instanceof Runnable){
					((Runnable)task).run();
				}else{
					break;
				}
			} catch (InterruptedException e) {
				// An interrupt is logged and ends the thread.
				e.printStackTrace();
				break;
			}
		}
	}
	
}
