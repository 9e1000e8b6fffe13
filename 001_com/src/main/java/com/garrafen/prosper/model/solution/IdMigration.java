/*
 * Stores a request to change the id of a Persistent instance: the target class plus the old and
 * new identifier strings. Instances compare and hash by those three values only. acceptVisitor
 * hands the object to PersistentVisitor, as the other persistent types in this package do.
 */
package com.garrafen.prosper.model.solution;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * Data migrasi untuk mengganti id dari sebuah instance Persistent.
 * Sangat berbahaya sekali, penggunaan class ini benar-benar merupakan solusi terakhir yang pada prinsipnya harus dihindari sebanyak mungkin. 
 * Gunakan dengan penuh kehati-hatian.
 */
public class IdMigration<T extends Persistent> extends Persistent{
	private static final long serialVersionUID = -2329820762667967638L;
	
	private Class<T> persistentClass;
	private String oldIdentifier;
	private String newIdentifier;
		
	public IdMigration(){
	}
	
	/**
	 * No argument is checked here, so any of them may be null. equals and hashCode treat a null
	 * field as a value of its own.
	 */
	public IdMigration(final Class<T> persistentClass, final String oldIdentifier, final String newIdentifier){
		this.persistentClass=persistentClass;
		this.oldIdentifier=oldIdentifier;
		this.newIdentifier=newIdentifier;
	}

	public String getNewIdentifier() {
		return newIdentifier;
	}

	public void setNewIdentifier(String newIdentifier) {
		this.newIdentifier = newIdentifier;
	}

	public String getOldIdentifier() {
		return oldIdentifier;
	}

	public void setOldIdentifier(String oldIdentifier) {
		this.oldIdentifier = oldIdentifier;
	}
	
	public Class getPersistentClass() {
		return persistentClass;
	}

	public void setPersistentClass(Class<T> persistentClass) {
		this.persistentClass = persistentClass;
	}

	@Override
	public void acceptVisitor(PersistentVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(final Object obj) {
		if(this==obj){
			return true;
		}
		if(!(obj instanceof IdMigration)){
			return false;
		}
		final IdMigration idMigration=(IdMigration) obj;

		// Each field is compared in a null-safe way: two nulls match, but a null and a non-null
		// value do not. Fields inherited from Persistent play no part in the comparison.
		if(newIdentifier!=null?!newIdentifier.equals(idMigration.newIdentifier):idMigration.newIdentifier!=null){
			return false;
		}
		if(oldIdentifier!=null?!oldIdentifier.equals(idMigration.oldIdentifier):idMigration.oldIdentifier!=null){
			return false;
		}
		return persistentClass!=null?persistentClass.equals(idMigration.persistentClass):idMigration.persistentClass==null;
	}

	@Override
	public int hashCode() {
		// Combines the class, the old id and the new id, in that order, with multiplier 29, using
		// the same fields as equals. With all three null the result is 0. With only the old id set
		// it is 29 times that id's hash.
		int result=persistentClass!=null?persistentClass.hashCode():0;
		result=29 * result + (oldIdentifier!=null?oldIdentifier.hashCode():0);
		result=29 * result + (newIdentifier!=null?newIdentifier.hashCode():0);
		return result;
	}

	@Override
	public String toString() {
		final StringBuffer buf=new StringBuffer();
		buf.append(super.toString()).append(" ::: ");
		buf.append("IdMigration");
		buf.append("{persistentClass=").append(persistentClass);
		buf.append(",oldIdentifier=").append(oldIdentifier);
		buf.append(",newIdentifier=").append(newIdentifier);
		buf.append('}');
		return buf.toString();
	}
}
