package com.brivavex.promotion.member;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

import com.brivavex.promotion.BaseDAO;

/**
 * A data access object (DAO) providing persistence and search support for
 * Pay entities.
 */
public class PayDAO extends BaseDAO<Pay> {

	public PayDAO() {
		super(Pay.class);
	}

	public List findByUserId(Long userid) {
		return findByProperty("userid", userid);
	}

	public int getRowNum(int userId) {
		return count("model.userid = ?", (long) userId);
	}

	/**
	 * The user's pay whose paytime falls on the day of date, or null.
	 */
	public Pay findByUserIdAndDate(int userId, Date date) {
		// Day bounds follow the JVM's default time zone.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date from = day.getTime();
		// Next midnight, excluded: a pay at 23:59 counts for this day, one at 00:00 for the next.
		day.add(Calendar.DATE, 1);
		List list = find("model.userid = ? and model.paytime >= ? and model.paytime < ?", (long) userId, from, day.getTime());
		// Only the first match is returned if a day has several pays.
		return list.isEmpty() ? null : (Pay) list.get(0);
	}

	public List findPageRows(int userId, int start, int length) {
		return findPage(DetachedCriteria.forClass(Pay.class).add(Restrictions.eq("userid", (long) userId)), start, length);
	}
}
