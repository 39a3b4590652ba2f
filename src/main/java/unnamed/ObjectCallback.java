package unnamed;

public interface ObjectCallback {
	void onResult(Object result);
}
