/*
 * Spring HibernateDaoSupport DAO for Recover rows, covering save, delete, merge and reattach,
 * lookups by id, by example or by a single property, and counts and paged lists of all requests or
 * only those with status 0. The template-based methods log at debug level and log then rethrow any
 * RuntimeException unchanged. The paged lists instead run native SQL on the RECOVER table inside a
 * HibernateCallback. A session factory must be injected before any call, since the template comes
 * from it.
 */
package com.brivavex.promotion.recover;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Recover entities.
 * 
 * @see com.brivavex.promotion.recover.Recover
 */
public class RecoverDAO extends HibernateDaoSupport  {
    private static final Log log = LogFactory.getLog(RecoverDAO.class); 
    
	
	//		property constants
	public static final String USERNAME = "username";
	/**
	 * Property names handed to findByProperty by the findByX wrappers; they must match Recover's
	 * mapped property names.
	 */
	public static final String OLDPWD = "oldpwd";
	public static final String NEWPWD = "newpwd";
	public static final String QUERSTION = "querstion";
	public static final String ANSWER = "answer";
	
	/**
	 * pojoclass names the entity in the count HQL and maps native SQL rows in the paged lists,
	 * while tableName is the raw table those lists query.
	 */
	public static final Class pojoclass = Recover.class;
	
	public static final String tableName = "RECOVER";
	
	
	
	/**
	 * HibernateDaoSupport calls this hook once its properties are set; nothing extra is checked
	 * here.
	 */
	protected void initDao() {
		// do nothing
	}

	
	public void add(Recover transientInstance) {
        log.debug("saving Recover instance");
        try {
            // save assigns the generated id to the instance and makes it persistent in the current
            // session.
            getHibernateTemplate().save(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
	public void delete(Recover persistentInstance) {
        log.debug("deleting Recover instance");
        try {
            getHibernateTemplate().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    
	public Recover findById( Long id) {
        log.debug("getting Recover instance with id: " + id);
        try {
            // Uses get, so an unknown id yields null rather than an exception.
            Recover instance = (Recover) getHibernateTemplate()
                    .get("com.brivavex.promotion.recover.Recover", id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
	public List findByExample(Recover instance) {
        log.debug("finding Recover instance by example");
        try {
            List results = getHibernateTemplate().findByExample(instance);
            log.debug("find by example successful, result size: " +
                    results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }    
    
	public List findByProperty(String propertyName, Object value) {
        log.debug("finding Recover instance with property: " + propertyName
                + ", value: " + value);
        try {
            // The property name is joined into the HQL text, while the value is bound as the
            // single positional parameter. With USERNAME this runs "from Recover as model where
            // model.username= ?".
            String queryString = "from Recover as model where model." + 
            propertyName + "= ?";
            return getHibernateTemplate().find(queryString, value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

	public List findByUsername(Object username
	) {
		return findByProperty(USERNAME, username
		);
	}
	
	public List findByOldpwd(Object oldpwd
	) {
		return findByProperty(OLDPWD, oldpwd
		);
	}
	
	public List findByNewpwd(Object newpwd
	) {
		return findByProperty(NEWPWD, newpwd
		);
	}
	
	
	public List findByQuerstion(Object querstion
	) {
		return findByProperty(QUERSTION, querstion
		);
	}
	
	public List findByAnswer(Object answer
	) {
		return findByProperty(ANSWER, answer
		);
	}

	public int getUnCheckRowNum(){
		   log.debug("get row num");
	        try {
	            // Counts requests still at status 0. An empty result gives 0, and the Number cast
	            // accepts whichever integral type Hibernate returns for count.
	            String queryString = "select count(*) from "+pojoclass.getName()+" as o where o.status=0";
	            List result =  getHibernateTemplate().find(queryString); 
	            if(result.size()<=0){
	            	return 0;
	            }
	            return ((Number)result.get(0)).intValue();
	        } catch (RuntimeException re) {
	            log.error("find by keyword failed", re);
	            throw re;
	        }
	}

	public List findOrcByPart(final int start,final int length){
	        	HibernateCallback callback = new HibernateCallback() {    
	        	    public Object doInHibernate(Session s) throws HibernateException, SQLException {    
	        	    	// Native SQL ordered newest id first; addEntity maps each row onto a
	        	    	// Recover.
	        	    	String q = "select * from "+RecoverDAO.tableName+" where status=0 order by id DESC";
	        	        SQLQuery query = s.createSQLQuery(q);  
	        	        query.addEntity(RecoverDAO.pojoclass);  
		            
		            // Paging is zero-based: start 20 with length 10 returns at most the 21st to
		            // 30th matching rows.
		            query.setFirstResult(start);
		            query.setMaxResults(length);
		            return query.list();
	        	    }    
	        	};    
	        	// executeFind runs the callback in a template-managed session and returns its
	        	// List.
	        	return getHibernateTemplate().executeFind(callback);
	}
	
  	public int getAllRowNum(){
  		   log.debug("get row num");
	        try {
	            String queryString = "select count(*) from "+pojoclass.getName();
	            List result =  getHibernateTemplate().find(queryString); 
	            if(result.size()<=0){
	            	return 0;
	            }
	            return ((Number)result.get(0)).intValue();
	        } catch (RuntimeException re) {
	            log.error("find by keyword failed", re);
	            throw re;
	        }
	}
    
	public List findAllByPart(final int start,final int length){
	        	HibernateCallback callback = new HibernateCallback() {    
	        	    public Object doInHibernate(Session s) throws HibernateException, SQLException {    
	        	    	// Same paging as findOrcByPart, but over every request regardless of
	        	    	// status.
	        	    	String q = "select * from "+RecoverDAO.tableName+" order by id DESC";
	        	        SQLQuery query = s.createSQLQuery(q);  
	        	        query.addEntity(RecoverDAO.pojoclass);  
		            
		            query.setFirstResult(start);
		            query.setMaxResults(length);
		            return query.list();
	        	    }    
	        	};    
	        	return getHibernateTemplate().executeFind(callback);
	}
	
	
	
	public List findAll() {
        log.debug("finding all Recover instances");
        try {
            String queryString = "from Recover";
            return getHibernateTemplate().find(queryString);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }
    
	public Recover merge(Recover detachedInstance) {
        log.debug("merging Recover instance");
        try {
            // merge copies the detached state onto a persistent instance and returns that
            // instance; the argument itself stays detached.
            Recover result = (Recover) getHibernateTemplate()
                    .merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }
    
   
	public void update(Recover instance) {
        log.debug("attaching dirty Recover instance");
        try {
            // saveOrUpdate inserts a transient instance and updates one that already has an id.
            getHibernateTemplate().saveOrUpdate(instance);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
    
    
    public void attachClean(Recover instance) {
        log.debug("attaching clean Recover instance");
        try {
            // LockMode.NONE reattaches the instance to the session without a version check or a
            // database lock.
            getHibernateTemplate().lock(instance, LockMode.NONE);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
    

	public static RecoverDAO getFromApplicationContext(ApplicationContext ctx) {
    	// Looks the DAO up in the Spring context by its bean name.
    	return (RecoverDAO) ctx.getBean("RecoverDAO");
	}
}
