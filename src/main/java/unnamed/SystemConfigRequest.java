package unnamed;

/**
 * Body of config.systemConfig: the game parameters the client runs with.
 */
public class SystemConfigRequest extends AccountServiceRequest {
    public void setGameParams(String gameParams) {
        put("gameParams", gameParams);
    }
}
