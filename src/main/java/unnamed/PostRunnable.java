/*
 * Pool task that sends one report through ReportClient.post to the client's baseUrl, catching and
 * dropping anything it throws.
 */
package unnamed;

import java.util.LinkedHashMap;

class PostRunnable implements Runnable {
	
	final LinkedHashMap params;
	final ReportClient client;
	
	PostRunnable(ReportClient reportClient,LinkedHashMap params){
		
		client=reportClient;
		this.params = params;
		
	}	
	@Override
	public void run() {
		try{
			client.post(client.baseUrl,params);
		}catch(Throwable e){			
		}
	}
}
