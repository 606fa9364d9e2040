// Stand-in for the RongCloud IM kit's view model of a message, the type message view providers are
// handed; the stand-in kit shows messages as plain text and hands none out.
package io.rong.imkit.model;

public class UIMessage {
}
