package com.brivavex.promotion.article;

import com.brivavex.promotion.BaseDAO;

/**
 * A data access object (DAO) providing persistence and search support for
 * Article entities.
 */
public class ArticleDAO extends BaseDAO<Article> {

	public ArticleDAO() {
		// The simple name Article becomes the entity name in every HQL query this DAO builds.
		super(Article.class);
	}
}
