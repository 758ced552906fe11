/*
 * Four constants with no fields; WifiSetupNavigator.openConnectTypeActivity switches over all four
 * and treats both FixedWifiV1 values alike.
 */
package app.setup2;

/**
 * 接続タイプ. 次に開く画面の選択に使用.
 */
public enum ConnectType {
    Ble_306,
    FixedWifiV2_311,
    FixedWifiV1_141,
    FixedWifiV1_121
}
