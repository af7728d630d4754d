/**
 * Every call is a no-op; nothing is recorded.
 */
public class logger {

public void logger() {}

public void initLog(String LogName, String defaultmessage) {
	// dummy logger that does nothing
 }

public void doLog(String message) {
}

}
