/*
 * Exposes article create, delete, update, count and paging operations, each passed straight to an
 * ArticleDAO that must be set before any call. initialize publishes the instance that getinstance
 * returns.
 */
package com.brivavex.promotion.article;

import java.util.List;

import org.apache.log4j.Logger;

public class ArticleManager {
    public ArticleDAO articledao = null;
    Logger log = Logger.getLogger(ArticleManager.class.getName());
    public static ArticleManager self;
    public static ArticleManager getinstance()
    {
        return self;
    }
    public ArticleManager()
    {
    }
    public void initialize()
            throws Exception
    {
        self = this;
    }
    public Article createArticle(Article article)
    {
        articledao.save(article);
        return article;
    }
    /**
     * 删除文章
     * @param id Long
     * @return boolean
     */
    public boolean deleteArticle(Long id) {
        //得到对应id的文章
        Article a = articledao.findById(id);
        // Looking the article up first means a missing id returns false instead of reaching
        // delete.
        if(a != null){
            articledao.delete(a);
            return true;
        }
        return false;
    }

    public Article findById(long id)
    {
        return articledao.findById(id);
    }

    /**
     * Returns true whenever attachDirty returns normally; a DAO failure shows up only as an
     * exception.
     */
    public boolean update(Article article) {
        articledao.attachDirty(article);
        return true;
    }
    public int getCount() {
        return articledao.getRowNum();
    }
    /**
     * 分页查询文章
     * @param start int
     * @param size int
     * @return List
     */
    public List<Article> getArticle(int start, int size)
    {
        // start and size go unchanged to findPageRows, so their meaning is the DAO's.
        return articledao.findPageRows(start,size);
    }

    public ArticleDAO getArticledao() {
        return articledao;
    }

    public void setArticledao(ArticleDAO articledao) {
        this.articledao = articledao;
    }
}
