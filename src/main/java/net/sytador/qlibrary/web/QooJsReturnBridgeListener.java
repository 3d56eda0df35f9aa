package net.sytador.qlibrary.web;

/**
 * Receives the values that scripts run by excuteJavascriptForReturnValue hand back through the
 * JavaScript object "sytador_return" (QooJsReturnBridge), tagged with the caller's function id.
 */
public interface QooJsReturnBridgeListener {

    void returnResult(int functionID, String result);

    void returnResultForBool(int functionID, boolean result);
}
