/*
 * Holds a dialog's message, title and button text, all null until set.
 * LoginManager.showChangeUcidDialog reads only the message and the button text.
 */
package unnamed;

public class DialogInfo {

    private String message;
    private String title;
    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
