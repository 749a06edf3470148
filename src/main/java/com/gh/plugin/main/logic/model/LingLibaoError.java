/*
 * Carries an error reply parsed from JSON: a numeric code plus message, toast and detail texts,
 * compared and hashed by value.
 */
package com.gh.plugin.main.logic.model;

import com.gh.plugin.loader.KeepModel;
import com.gh.plugin.loader.ObjectChecks;
import com.google.gson.annotations.SerializedName;

@KeepModel
public final class LingLibaoError {
  @SerializedName("code")
  public int code;

  @SerializedName("message")
  public String message;

  @SerializedName("toast")
  public String toast;

  @SerializedName("detail")
  public String detail;

  /**
   * Two errors are equal when the codes match and each text field matches through
   * ObjectChecks.areEqual, checked in field order.
   */
  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof LingLibaoError) {
        LingLibaoError otherError = (LingLibaoError) other;
        if (code != otherError.code
            || !ObjectChecks.areEqual(message, otherError.message)
            || !ObjectChecks.areEqual(toast, otherError.toast)
            || !ObjectChecks.areEqual(detail, otherError.detail)) {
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
   * A null text counts as 0; for example, code 1 with all texts null gives ((1*31+0)*31+0)*31+0 =
   * 29791. Equal errors yield equal hashes because equals compares the same four fields.
   */
  @Override
  public int hashCode() {
    int result = code;
    int hash = result * 31;

    String str = message;
    int lastHash;
    int fieldHash = (str != null) ? str.hashCode() : 0;
    hash = (hash + fieldHash) * 31;

    str = toast;
    fieldHash = (str != null) ? str.hashCode() : 0;
    hash = (hash + fieldHash) * 31;

    str = detail;
    lastHash = (str != null) ? str.hashCode() : 0;
    hash = hash + lastHash;

    return hash;
  }

  @Override
  public String toString() {
    return "LingLibaoError(code="
        + code
        + ", message="
        + message
        + ", toast="
        + toast
        + ", detail="
        + detail
        + ")";
  }
}
