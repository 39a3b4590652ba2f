/*
 * Turns each intent into a request call and reports the outcome through a ResultReceiver.
 * onHandleIntent, run on a pool thread by the parent class, reads the request and receiver extras,
 * asks the subclass for a RequestExecutor by request type and runs it. On success it sends result
 * code 0 with the executor's bundle. Each failure sends -1 with an error type in the bundle: 1 for
 * CodedException, 2 for WrappedException or any RuntimeException, 3 for AppException.
 */
package app.velritia.cn.lib.datadroid.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import unnamed.AppException;
import unnamed.CodedException;
import unnamed.WrappedException;
import unnamed.Logger;

public abstract class RequestService extends MultiThreadedIntentService {

	private static final String SERVICE_TAG = RequestService.class.getSimpleName();
	private static final String LOG_TAG = RequestService.class.getSimpleName();
	
	/**
	 * Implemented per request type; returns the success bundle or throws one of the three checked
	 * types that onHandleIntent maps to error types.
	 */
	public interface RequestExecutor {
		public Bundle execute(Context context, Request request) throws CodedException, WrappedException, AppException;
	}

	public abstract RequestExecutor getRequestExecutor(int requestType);

	@Override
	protected final void onHandleIntent(Intent intent) {

		Request request = intent.getParcelableExtra("app.velritia.cn.lib.datadroid.extra.request");
		// The request extra must be present: without it this call throws before the try block, so
		// no result is sent.
		request.setClassLoader(getClassLoader());

		ResultReceiver receiver = intent.getParcelableExtra("app.velritia.cn.lib.datadroid.extra.receiver");

		// A null executor is not checked here; calling it throws NullPointerException inside the
		// try, and the RuntimeException branch reports that as a data error.
		RequestExecutor executor = getRequestExecutor(request.getRequestType());

		try {
			Bundle data = executor.execute(this, request);
            
			sendSuccess(receiver, data);
		} catch (CodedException e) {
			Logger.warn("%sConnectionException %s", "DataDroid#", e);
			sendConnectionError(receiver, e);

		} catch (WrappedException e) {
			Logger.warn("%sDataException %s", "DataDroid#", e);
			// The exception's own details are not sent; the error code and message come from the
			// request.
			sendDataError(receiver, request.getErrorCode(), request.getErrorMessage());

		} catch (AppException e) {
			Logger.warn("%sCustomRequestException %s", "DataDroid#", e);
			sendCustomError(receiver, handleCustomException(request, e));
		} catch (RuntimeException e) {
			if(Logger.isDebug())
			    e.printStackTrace();
			sendDataError(receiver, request.getErrorCode(), request.getErrorMessage());
		} 
	}

	/**
	 * Lets subclasses build the error bundle for an AppException; the default null turns into an
	 * empty bundle that carries only error type 3.
	 */
	protected Bundle handleCustomException(Request request, AppException e) {
		return null;
	}

	private void sendSuccess(ResultReceiver receiver, Bundle data) {
		sendResult(receiver, data, 0);
	}

	private void sendConnectionError(ResultReceiver receiver, CodedException e) {
		Bundle data = new Bundle();

		data.putInt("app.velritia.cn.lib.datadroid.extra.error", 1);
		data.putInt("app.velritia.cn.lib.datadroid.extra.connectionErrorStatusCode", e.getErrorCode());
		data.putString("app.velritia.cn.lib.datadroid.extra.ResultMsg", e.getText());

		sendResult(receiver, data, -1);
	}

	private void sendDataError(ResultReceiver receiver, int errorCode, String errorMsg) {
		Bundle data = new Bundle();

		data.putInt("app.velritia.cn.lib.datadroid.extra.error", 2);
		data.putInt("app.velritia.cn.lib.datadroid.extra.connectionErrorStatusCode", errorCode);
		data.putString("app.velritia.cn.lib.datadroid.extra.ResultMsg", errorMsg);

		sendResult(receiver, data, -1);
	}

	private void sendCustomError(ResultReceiver receiver, Bundle data) {

		if (data == null) {
			data = new Bundle();
		}

		data.putInt("app.velritia.cn.lib.datadroid.extra.error", 3);

		sendResult(receiver, data, -1);
	}

	/**
	 * With a null receiver the result is only logged; a null bundle is replaced by an empty one,
	 * so the receiver never gets a null Bundle.
	 */
	private void sendResult(ResultReceiver receiver, Bundle data, int resultCode) {
		Logger.debug("%ssendResult : %s, data: %s", "DataDroid#", resultCode == 0 ? "Success"
				: "Failure", data);

		if (receiver != null) {

			if (data == null) {
				data = new Bundle();
			}

			receiver.send(resultCode, data);
		}
	}

}
