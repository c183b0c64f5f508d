// Stand-in for Facebook's SDK exception.
package com.facebook;

public class FacebookException extends RuntimeException {
}
