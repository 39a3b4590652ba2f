package unnamed;

import java.util.LinkedHashMap;

class PostRunnable implements Runnable {
	
	final LinkedHashMap params;
	final ReportClient client;
	
	PostRunnable(ReportClient paramReportClient,LinkedHashMap params){
		
		client=paramReportClient;
		this.params = params;
		
	}	
	/**
	 * Runs post on a pool thread; any throwable from it is swallowed.
	 */
	@Override
	public void run() {
		try{
			client.post(client.baseUrl,params);
		}catch(Throwable e){			
		}
	}
}
