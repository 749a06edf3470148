/*
 * Stores accelerator settings, a speed that defaults to 1 and four flags that default to false,
 * under Gson's JSON keys. Value-based equals, hashCode and toString let two configs compare by
 * content.
 */
package com.gh.plugin.main.logic.model;

import com.gh.plugin.loader.KeepModel;
import com.google.gson.annotations.SerializedName;

@KeepModel
public final class AcceleratorUserConfig {
  @SerializedName("speed")
  public int speed = 1;

  @SerializedName("quick_operation")
  public boolean quickOperation = false;

  @SerializedName("unlock_limit")
  public boolean unlockLimit = false;

  @SerializedName("welt")
  public boolean welt = false;

  @SerializedName("auto_reset")
  public boolean autoReset = false;

  /**
   * Returns true for the same instance and false for null or another type; otherwise it returns
   * true only when all five fields match.
   */
  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AcceleratorUserConfig) {
        AcceleratorUserConfig otherConfig = (AcceleratorUserConfig) other;
        if (speed != otherConfig.speed
            || quickOperation != otherConfig.quickOperation
            || unlockLimit != otherConfig.unlockLimit
            || welt != otherConfig.welt
            || autoReset != otherConfig.autoReset) {
          return false;
        }
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Folds the fields in declaration order with the multiplier 31, and each flag adds 1 or 0; for
   * example, speed 2 with only autoReset set gives 2*31*31*31*31 + 1 = 1847043.
   */
  @Override
  public int hashCode() {
    int result = speed;
    int hash = result * 31;

    // each boolean field contributes 1 or 0
    int flag = quickOperation ? 1 : 0;
    hash = (hash + (flag != 0 ? 1 : flag)) * 31;

    flag = unlockLimit ? 1 : 0;
    hash = (hash + (flag != 0 ? 1 : flag)) * 31;

    flag = welt ? 1 : 0;
    hash = (hash + (flag != 0 ? 1 : flag)) * 31;

    flag = autoReset ? 1 : 0;
    hash = hash + (flag == 0 ? flag : 1);

    return hash;
  }

  @Override
  public String toString() {
    return "AcceleratorUserConfig(speed="
        + speed
        + ", quickOperation="
        + quickOperation
        + ", unlockLimit="
        + unlockLimit
        + ", welt="
        + welt
        + ", autoReset="
        + autoReset
        + ")";
  }
}
