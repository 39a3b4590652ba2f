/*
 * Pool task that sends one report through ReportClient.postSudo, catching and dropping anything it
 * throws.
 */
package unnamed;

import java.util.LinkedHashMap;

class SudoPostRunnable implements Runnable {
	
	final LinkedHashMap params;
	final ReportClient client;
	
	SudoPostRunnable(ReportClient reportClient,LinkedHashMap params){
		
		client=reportClient;
		this.params = params;
		
	}	
	@Override
	public void run() {
		try{
			client.postSudo(client.baseUrl,params);
		}catch(Throwable e){			
		}
	}
}
