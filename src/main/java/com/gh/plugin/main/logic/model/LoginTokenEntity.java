/*
 * Models a login response with an access token and a refresh token, each an inner Token that holds
 * an optional expiry number and a value string. Both levels use value equality: the outer equals
 * and hashCode delegate to Token's, so two entities match when both token pairs hold equal
 * expiries and values.
 */
package com.gh.plugin.main.logic.model;

import com.gh.plugin.loader.KeepModel;
import com.gh.plugin.loader.ObjectChecks;
import com.google.gson.annotations.SerializedName;

@KeepModel
public final class LoginTokenEntity {
  @SerializedName("access_token")
  public Token accessToken = null;

  @SerializedName("refresh_token")
  public Token refreshToken = null;

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof LoginTokenEntity) {
        LoginTokenEntity otherToken = (LoginTokenEntity) other;
        if (!ObjectChecks.areEqual(accessToken, otherToken.accessToken)
            || !ObjectChecks.areEqual(refreshToken, otherToken.refreshToken)) {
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
   * Combines the two token hashes as access*31 + refresh, where a null token counts as 0.
   */
  @Override
  public int hashCode() {
    Token token = accessToken;
    int result = (token != null) ? token.hashCode() : 0;
    int hash = result * 31;
    token = refreshToken;
    int refreshHash = (token != null) ? token.hashCode() : 0;
    return hash + refreshHash;
  }

  @Override
  public String toString() {
    return "LoginTokenEntity(accessToken="
        + accessToken
        + ", refreshToken="
        + refreshToken
        + ")";
  }

  @KeepModel
  public static final class Token {
    @SerializedName("expire")
    public Integer expire = null;

    @SerializedName("value")
    public String value = null;

    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof Token) {
          Token otherToken = (Token) other;
          if (!ObjectChecks.areEqual(expire, otherToken.expire)
              || !ObjectChecks.areEqual(value, otherToken.value)) {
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
     * Uses the same rule one level down, expire hash * 31 + value hash, with null parts counting
     * as 0; an Integer hashes to its int value, so expire 60 with a null value gives 1860.
     */
    @Override
    public int hashCode() {
      Integer it = expire;
      int result = (it != null) ? it.hashCode() : 0;
      int hash = result * 31;
      String str = value;
      int valueHash = (str != null) ? str.hashCode() : 0;
      return hash + valueHash;
    }

    @Override
    public String toString() {
      return "Token(expire="
          + expire
          + ", value="
          + value
          + ")";
    }
  }
}
