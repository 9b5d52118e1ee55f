// Stand-in for ShareSDK OnekeyShare (not served by any registry): the share page theme (the system share sheet has one look).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
