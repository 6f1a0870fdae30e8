/*
 * One history row, holding the instrument name, the formatted execution time and the guv value.
 * Equality and hashing are null-safe and use all three fields.
 */
package com.dalvino.cfd.android2.ui.history;

import java.io.Serializable;

public class HistoryListItem implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	private String executionTime;
	
	private String name;
	private Double guv;
	public String getExecutionTime() {
		return executionTime;
	}
	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getGuv() {
		return guv;
	}
	public void setGuv(Double guv) {
		this.guv = guv;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// hashCode uses the same three fields as equals, so equal items always hash alike.
		result = prime * result + ((guv == null) ? 0 : guv.hashCode());
		result = prime * result + ((executionTime == null) ? 0 : executionTime.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a plain item.
		if (this.getClass() != obj.getClass())
			return false;
		HistoryListItem other = (HistoryListItem) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (guv == null) {
			if (other.guv != null)
				return false;
		} else if (!guv.equals(other.guv))
			return false;
		if (executionTime == null) {
			if (other.executionTime != null)
				return false;
		} else if (!executionTime.equals(other.executionTime))
			return false;
		return true;
	}
	
	
}
