package unnamed;

/**
 * Body of account.ucidHistoryByDevice: the device is named by the request's client part, so no fields.
 */
public class UcidHistoryRequest extends AccountServiceRequest {
}
