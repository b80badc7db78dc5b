/*
 * Holds a response code and a response line as plain strings, with getters and setters; nothing
 * here parses them.
 */
package at.bravalia.anyline.escan.model;

public class SapResponse {

    String respCode;
    String respLine;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespLine() {
        return respLine;
    }

    public void setRespLine(String respLine) {
        this.respLine = respLine;
    }


}
