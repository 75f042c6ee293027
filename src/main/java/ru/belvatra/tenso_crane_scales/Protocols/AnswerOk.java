/*
 * Reply object holding one success flag, built by ProtocolClassParser for answer replies.
 */
package ru.belvatra.tenso_crane_scales.Protocols;

public class AnswerOk extends SendWeightExternProtocol {

    private boolean _isOk;

    public AnswerOk(boolean isOk) {
        _isOk = isOk;
    }

    public boolean isOk() {
        return _isOk;
    }
}
