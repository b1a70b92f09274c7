/*
 * Returns the string "true" when no promotion user has the trimmed username and "false" otherwise;
 * it needs an initialized PromotionUserManager.
 */
package com.brivavex.promotion.authorize;

public class RegTest {
    public String isRegister(String username)
    {
        PromotionUserManager pmanager = PromotionUserManager.getInstance();
        PromotionUser puser = pmanager.getPromotionUser(username.trim());
        if(puser != null)
            return "false";
        else
            return "true";
    }
}
