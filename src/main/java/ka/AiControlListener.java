/*
 * Callback that receives one sentence of text through onText.
 */
package ka;

public interface AiControlListener {
    public void onText(String sentence);
}
