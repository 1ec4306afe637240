/*
 * Maps named actions to integer request codes; scan is the only one, with code 8.
 */
package cn.zendetor.lib.core.ui.camera;

public enum RequestCodes {
  scan(8);
  int code;

  RequestCodes(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
