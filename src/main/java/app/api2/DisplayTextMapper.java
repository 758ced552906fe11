/*
 * Converts air conditioner status codes to Japanese display labels and back. toModeDisplayName and
 * toModeCode are inverses over the same eighteen pairs, and unknown input falls back to 自 動 and
 * Auto. translate removes the spacing in some of those labels for display. getModeIconRes groups
 * mode codes onto six icons. The humidity pair maps 50, 75 and 85 to percent labels and treats any
 * other value or label as off (100). Each instance builds its own translation table on first use.
 */
package app.api2;

import app.auth.StringUtils;

import com.zennolor.SmartRAC.R;

import java.util.HashMap;

public class DisplayTextMapper {

  public String toAiModeText(final String aiModeStatus)
  {
    // Null and empty input both give an empty label, as does any unknown status.
    if (StringUtils.isEmpty(aiModeStatus))
    {
      return "";
    }

    switch (aiModeStatus)
    {
      case "comfortable":
        return "AI 快適";
      case "comfortable_econavi":
        return "AI エコナビ";
      case "off":
        return "AI オフ";
      default:
        return "";
    }
  }

  public String toDirtyLevelText(final String dirtyLevel) {
    // Null is replaced by an empty string so the switch does not throw. Unknown levels give an
    // empty label.
    String safeValue = dirtyLevel != null ? dirtyLevel : "";
    switch (safeValue) {
      case "clean": return "きれい";
      case "little_dirty": return "やや汚れている";
      case "dirty": return "汚れている";
      default: return "";
    }
  }

  public String toAutoOffText(final String autoOff)
  {
    if (StringUtils.isEmpty(autoOff)) {
      return "";
    }

    switch (autoOff) {
      case "auto":  return "AUTO";
      case "off":   return "OFF";
      default:      return "";
    }
  }

  HashMap<String, String> translationCache = new HashMap<>();

  /**
   * The table is filled on the first call, while it is still empty, and reused on later calls.
   */
  public String translate(final String text) {
    if (translationCache.size() == 0) {
      translationCache.put("自 動", "自動");
      translationCache.put("冷 房", "冷房");
      translationCache.put("暖 房", "暖房");
      translationCache.put("キープ暖房", "キープ暖房");
      translationCache.put("その他除湿", "その他除湿");
      translationCache.put("冷房除湿", "冷房除湿");
      translationCache.put("除 湿", "除湿");
      translationCache.put("衣類乾燥", "衣類乾燥");
      translationCache.put("送 風", "送風");
      translationCache.put("ナノイー", "送風");
      translationCache.put("ダブル温度設定", "ダブル温度設定");
      translationCache.put("停 止", "停止");
      translationCache.put("おそうじ", "おそうじ");
      translationCache.put("おでかけクリーン", "おでかけクリーン");
      translationCache.put("においケア", "においケア");
      translationCache.put("しっとり冷房", "しっとり冷房");
      translationCache.put("おまかせ温度制御", "おまかせ温度");
      translationCache.put("においケア ねらって脱臭", "においケアねらって脱臭");
    }

    // Labels that are not in the table come back unchanged. For example, その他 has no entry and is
    // returned as is, while 冷 房 becomes 冷房.
    String translation = translationCache.get(text);

    if (translation == null) return text;
    // An empty mapped value would also fall back to the input text.
    if ("".equals(translation)) return text;

    return translation;
  }
  /**
   * aiModeStatus must not be null, because a switch on a null String throws NullPointerException.
   * Any unlisted code, including Auto, shows as 自 動.
   */
  public String toModeDisplayName(final String aiModeStatus)
  {
    String displayName;

    switch (aiModeStatus)
    {
      case "KeepHeating":
        displayName = "キープ暖房";
        break;
      case "Heating":
        displayName = "暖 房";
        break;
      case "Cooling":
        displayName = "冷 房";
        break;
      case "Dehumidifying":
        displayName = "その他除湿";
        break;
      case "ClothesDryer":
        displayName = "衣類乾燥";
        break;
      case "CoolDehumidifying":
        displayName = "冷房除湿";
        break;
      case "AutoTempControl":
        displayName = "おまかせ温度制御";
        break;
      case "SmellCare":
        displayName = "においケア";
        break;
      case "SmellCareSpot":
        displayName = "においケア ねらって脱臭";
        break;
      case "Stop":
        displayName = "停 止";
        break;
      case "KeepMode":
        displayName = "ダブル温度設定";
        break;
      case "ComfortableDehumidification":
        displayName = "除 湿";
        break;
      case "Blast":
        displayName = "送 風";
        break;
      case "Nanoe":
        displayName = "ナノイー";
        break;
      case "Other":
        displayName = "その他";
        break;
      case "NanoexCleaning":
        displayName = "おでかけクリーン";
        break;
      case "Cleaning":
      displayName = "おそうじ";
      break;
      case "MoistCooling":
        displayName = "しっとり冷房";
        break;
      default:
        displayName = "自 動";
        break;
    }
    return displayName;
  }

  /**
   * Reverses toModeDisplayName and expects its spaced labels, not the output of translate. For
   * example, 冷 房 gives Cooling, while 冷房 without the space falls to the default Auto. Null input
   * throws, as above.
   */
  public  String toModeCode(String aiModeStatus) {
    String displayName;
    switch (aiModeStatus) {
      case "キープ暖房":
        displayName = "KeepHeating";
        break;
      case "暖 房":
        displayName = "Heating";
        break;
      case "冷 房":
        displayName = "Cooling";
        break;
      case "その他除湿":
        displayName = "Dehumidifying";
        break;
      case "衣類乾燥":
        displayName = "ClothesDryer";
        break;
      case "冷房除湿":
        displayName = "CoolDehumidifying";
        break;
      case "おまかせ温度制御":
        displayName = "AutoTempControl";
        break;
      case "においケア":
        displayName = "SmellCare";
        break;
      case "においケア ねらって脱臭":
        displayName = "SmellCareSpot";
        break;
      case "停 止":
        displayName = "Stop";
        break;
      case "ダブル温度設定":
        displayName = "KeepMode";
        break;
      case "除 湿":
        displayName = "ComfortableDehumidification";
        break;
      case "送 風":
        displayName = "Blast";
        break;
      case "ナノイー":
        displayName = "Nanoe";
        break;
      case "その他":
        displayName = "Other";
        break;
      case "おでかけクリーン":
        displayName = "NanoexCleaning";
        break;
      case "おそうじ":
        displayName = "Cleaning";
        break;
      case "しっとり冷房":
        displayName = "MoistCooling";
        break;
      default:
        displayName = "Auto";
        break;
    }
    return displayName;
  }

  public int getModeIconRes(String mode) {
    int res;
    // Null and unknown modes both return -1, so callers have to treat -1 as no icon before using
    // it as a drawable.
    if (mode == null) {
      return -1;
    }
    // KeepMode shares the auto icon. Blast and Other share the dehumidifying icon.
    switch (mode) {
      case "Auto":
      case "KeepMode":
        res = R.drawable.icon_aircon_mode_auto;
        break;
      case "Cooling":
      case "MoistCooling":
        res = R.drawable.icon_aircon_mode_cooling;
        break;
      case "SmellCareSpot":
      case "SmellCare":
      case "Nanoe":
      case "NanoexCleaning":
      case "Cleaning":
        res = R.drawable.icon_aircon_mode_nanoeg;
        break;
      case "Dehumidifying":
      case "ClothesDryer":
      case "CoolDehumidifying":
      case "Blast":
      case "Other":
        res = R.drawable.icon_aircon_mode_dehumidifying;
        break;
      case "KeepHeating":
      case "Heating":
        res = R.drawable.icon_aircon_mode_heating;
        break;
      case "Stop":
        res = R.drawable.icon_aircon_mode_stop;
        break;
      default:
        res = -1;
        break;
    }
    return res;
  }

  public String toHumidityLabel(int value) {
    String humidityStr;
    // 100 and any unlisted value, such as 60, show as オフ.
    switch (value) {
      case 50:
        humidityStr = "50%";
        break;
      case 75:
        humidityStr = "75%";
        break;
      case 85:
        humidityStr = "85%";
        break;
      case 100:
      default:
        humidityStr = "オフ";
        break;
    }
    return humidityStr;
  }

  public int parseHumidityValue(final String humidity) {
    int value;
    // Inverse of toHumidityLabel. Unknown labels map to 100, and a null label throws from the
    // switch.
    switch (humidity) {
      case "50%":
        value = 50;
        break;
      case "75%":
        value = 75;
        break;
      case "85%":
        value = 85;
        break;
      case "オフ":
      default:
        value = 100;
        break;
    }
    return value;
  }
}
