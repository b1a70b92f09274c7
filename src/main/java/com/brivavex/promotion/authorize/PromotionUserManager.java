/*
 * Manages promotion users through a PromotionUserDAO with an LRU cache in front. Every user loaded
 * from the DAO is cached under three keys: its id, its username, and its pkey prefixed with
 * "key#$%". The three lookups therefore share entries, and updates and deletes evict all three so
 * the next read reloads from the DAO. auditUser gives approved users a random pkey that no other
 * user holds. initialize must run first, since it creates the cache and publishes the instance.
 */
package com.brivavex.promotion.authorize;

import com.brivavex.tools.cache.LruMapCache;
import com.brivavex.tools.text.StringUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PromotionUserManager
{
    protected static PromotionUserManager m_self = null;
    protected static final Log log = LogFactory.getLog(PromotionUserManager.class.getName());
    protected PromotionUserDAO promotionUserDAO;
    //推荐KEY的长度
    protected int keylen;
    //缓存模块
    protected LruMapCache mCache;

    public PromotionUserManager()
    {
    }

    public static PromotionUserManager getInstance()
    {
        return m_self;
    }
    public void initialize()
            throws Exception
    {
        // The cache exists only after this line, so any lookup made before initialize fails with a
        // NullPointerException.
        mCache = new LruMapCache();
        m_self = this;
        System.out.println("[" + PromotionUserManager.class.getName() + "] [initialized]");
        log.info("[" + PromotionUserManager.class.getName() + "] [initialized]");
    }

    public void setKeylen(int keylen)
    {
        this.keylen = keylen;
    }
    public PromotionUser createPromotionUser(PromotionUser promotionUser)
            throws Exception
    {
        // A duplicate username is rejected with an exception before anything is saved.
        PromotionUser exists = getPromotionUser(promotionUser.getUsername());
        if(exists != null)
        {
            throw new Exception("PromotionUser with name [" + promotionUser.getEmail() + "] already exists.");
        } else
        {
            promotionUser.setCreatetime(new Date());
            promotionUserDAO.save(promotionUser);
            log.info("[promotionuser][create][" + promotionUser.getUsername() + "]");
            // Only the id and username entries are added here; the pkey entry appears when a later
            // lookup loads the user.
            mCache.put(promotionUser.getId(), promotionUser);
            mCache.put(promotionUser.getUsername(), promotionUser);
            return promotionUser;
        }
    }

    public PromotionUser login(String username, String password)
    {
        PromotionUser puser = getPromotionUser(username);
        // Returns null both for an unknown username and for a wrong password, so callers cannot
        // tell which case failed.
        if(puser != null && puser.getPassword().equals(password))
        {
            log.info("[promotionuser][login][" + username + "]");
            return puser;
        } else
        {
            return null;
        }
    }

    public PromotionUser getPromotionUser(long id)
    {
        PromotionUser puser = (PromotionUser)mCache.get(id);
        // On a miss, the DAO result is cached under all three keys, so a later lookup by username
        // or pkey also hits.
        if(puser == null)
        {
            puser = promotionUserDAO.findById(id);
            if(puser != null)
            {
                mCache.put(puser.getId(), puser);
                mCache.put(puser.getUsername(), puser);
                mCache.put("key#$%" + puser.getPkey(), puser);
            }
        }
        return puser;
    }

    public PromotionUser getPromotionUser(String username)
    {
        PromotionUser puser = (PromotionUser)mCache.get(username);
        if(puser == null)
        {
            List plist = promotionUserDAO.findByUsername(username);
            if(plist != null && plist.size() > 0)
            {
                // If the DAO returns several rows, only the first is used.
                puser = (PromotionUser)plist.get(0);
                mCache.put(puser.getId(), puser);
                mCache.put(puser.getUsername(), puser);
                mCache.put("key#$%" + puser.getPkey(), puser);
            }
        }
        return puser;
    }
    public void recoverPromotionuser(PromotionUser pu)
    {
        // Restores status 1, the value auditUser sets on approval, and keeps the existing pkey.
        pu.setStatus(1L);
        updatePromotionUser(pu);
    }

    public PromotionUser getPromotionUserByKey(String pkey)
    {
        // The prefix keeps pkey entries from colliding with username entries in the shared cache.
        PromotionUser puser = (PromotionUser)mCache.get("key#$%" + pkey);
        if(puser == null)
        {
            List plist = promotionUserDAO.findByPkey(pkey);
            if(plist != null && plist.size() > 0)
            {
                puser = (PromotionUser)plist.get(0);
                mCache.put(puser.getId(), puser);
                mCache.put(puser.getUsername(), puser);
                mCache.put("key#$%" + puser.getPkey(), puser);
            }
        }
        return puser;
    }
    /**
     * 审核用户，审核通过则给用户分配一个唯一的key
     * @param user
     * @param authed
     * @throws Exception
     */
    public void auditUser(PromotionUser user, boolean authed)
            throws Exception
    {
        if(authed)
        {
            String key = StringUtil.randomString(keylen).toLowerCase();
            int n = 0;
            // The first candidate is randomString lowercased, and each collision draws a
            // replacement from randomIntegerString. n counts collisions and the exception fires
            // when n reaches 100001, so at most 100001 keys are checked.
            for(; getPromotionUserByKey(key) != null; key = StringUtil.randomIntegerString(keylen))
                if(++n > 100000)
                    throw new Exception("\u521B\u5EFA\u7528\u6237\u5931\u8D25\uFF0C\u65E0\u6CD5\u5206\u914D\u63A8\u8350KEY\uFF0C\u8BF7\u8054\u7CFB\u7BA1\u7406\u5458");

            user.setPkey(key);
            user.setStatus(1L);
            log.info("[promotionuser][auditUset][" + key + "]");
            updatePromotionUser(user);
        } else
        {
            // Rejection sets status -1 and leaves any pkey as it was.
            user.setStatus(-1L);
            log.info("[promotionuser][auditUset][fail]");
            updatePromotionUser(user);
        }
    }

    public int getCount()
    {
        return promotionUserDAO.getRowNum();
    }

    public List getPromotionUsers()
    {
        return promotionUserDAO.findAll();
    }

    public List getPromotionUsers(int start, int length)
    {
        return promotionUserDAO.findPageRows(start, length);
    }

    public PromotionUser[] listPromotionUsers(int start, int length)
    {
        List alist = getPromotionUsers(start, length);
        return (PromotionUser[])alist.toArray(new PromotionUser[0]);
    }


    public void updatePromotionUser(PromotionUser d)
    {
        // Evicting all three keys after the write makes the next lookup reload the saved row.
        promotionUserDAO.attachDirty(d);
        mCache.remove(d.getId());
        mCache.remove(d.getUsername());
        mCache.remove("key#$%" + d.getPkey());
        log.info("[promotionuser][update][" + d.getId() + "]");
    }

    public void deletePromotionUser(int id)
    {
        // Loading first supplies the username and pkey needed for eviction; an unknown id does
        // nothing.
        PromotionUser puser = getPromotionUser(id);
        if(puser != null)
        {
            promotionUserDAO.delete(getPromotionUser(id));
            mCache.remove(puser.getId());
            mCache.remove(puser.getUsername());
            mCache.remove("key#$%" + puser.getPkey());
            log.info("[promotionuser][delete][" + id + "]");
        }
    }

    public PromotionUserDAO getPromotionUserDAO() {
        return promotionUserDAO;
    }

    public void setPromotionUserDAO(PromotionUserDAO promotionUserDAO) {
        this.promotionUserDAO = promotionUserDAO;
    }

}
