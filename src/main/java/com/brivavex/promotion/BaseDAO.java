package com.brivavex.promotion;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * What the DAOs share, laid out as in recover/RecoverDAO: persistence and search support for
 * one mapped entity class.
 */
public abstract class BaseDAO<T> extends HibernateDaoSupport {
	/**
	 * getClass() resolves to the concrete DAO, so entries are logged under, for example,
	 * ArticleDAO rather than BaseDAO.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Entity class of this DAO; its short name is also the entity name in HQL.
	 */
	protected final Class<T> pojoclass;

	protected BaseDAO(Class<T> pojoclass) {
		this.pojoclass = pojoclass;
	}

	public void save(T transientInstance) {
		log.debug("saving " + pojoclass.getSimpleName() + " instance");
		try {
			getHibernateTemplate().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(T persistentInstance) {
		log.debug("deleting " + pojoclass.getSimpleName() + " instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public T findById(Long id) {
		log.debug("getting " + pojoclass.getSimpleName() + " instance with id: " + id);
		try {
			// The cast selects the get(Class, Serializable) overload; the result is null when no
			// row has that id.
			return getHibernateTemplate().get(pojoclass, (Serializable) id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is concatenated into the query text, so it must be a mapped property. value is
	 * bound as a parameter.
	 */
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding " + pojoclass.getSimpleName() + " instance with property: " + propertyName
				+ ", value: " + value);
		// A null value is bound as SQL NULL, and = NULL matches no row.
		return find("model." + propertyName + "= ?", value);
	}

	public List findAll() {
		log.debug("finding all " + pojoclass.getSimpleName() + " instances");
		// 1=1 gives find and count a where clause that always holds, so callers can pass
		// conditions or only an order by.
		return find("1=1");
	}

	public int getRowNum() {
		return count("1=1");
	}

	/**
	 * start is a zero-based offset and length the row cap, in id order.
	 */
	public List findPageRows(int start, int length) {
		return findPage(DetachedCriteria.forClass(pojoclass), start, length);
	}

	/**
	 * One page of the rows that criteria selects, in id order.
	 */
	protected List findPage(DetachedCriteria criteria, int start, int length) {
		log.debug("finding " + pojoclass.getSimpleName() + " page: " + start + ", " + length);
		try {
			// addOrder changes the criteria passed in, so build a fresh one per call; ordering by
			// id keeps page contents stable while rows are unchanged.
			return getHibernateTemplate().findByCriteria(criteria.addOrder(Order.asc("id")), start, length);
		} catch (RuntimeException re) {
			log.error("find page failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdate inserts when the instance has no id, and updates otherwise.
	 */
	public void attachDirty(T instance) {
		log.debug("attaching dirty " + pojoclass.getSimpleName() + " instance");
		try {
			getHibernateTemplate().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * The rows whose condition holds; the condition names the entity "model" and takes its
	 * values as parameters.
	 */
	protected List find(String where, Object... values) {
		try {
			return getHibernateTemplate().find("from " + pojoclass.getSimpleName() + " as model where " + where, values);
		} catch (RuntimeException re) {
			log.error("find failed", re);
			throw re;
		}
	}

	protected int count(String where, Object... values) {
		try {
			List result = getHibernateTemplate().find(
					"select count(*) from " + pojoclass.getSimpleName() + " as model where " + where, values);
			// count(*) gives one Number; intValue cuts counts above Integer.MAX_VALUE.
			return result.isEmpty() ? 0 : ((Number) result.get(0)).intValue();
		} catch (RuntimeException re) {
			log.error("count failed", re);
			throw re;
		}
	}
}
