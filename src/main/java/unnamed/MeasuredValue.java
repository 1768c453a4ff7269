package unnamed;

import com.melmevel.database.b6.greendao.MeasuredValueDB;
import com.melmevel.database.b6.greendao.TimerDB;
import com.melmevel.database.b6.greendao.WorkCycleElementDB;
import com.melmevel.database.b6.service.MeasuredValueDBService;

import java.util.List;

/**
 * Equality and hashing delegate to the database entity. Ordering is by measurement, then by
 * position inside that measurement.
 */
public class MeasuredValue implements Comparable<MeasuredValue>
 {
	private MeasuredValueDB					entity;

	public MeasuredValue( long id )
	 {
		entity = MeasuredValueDBService.getInstance().get ( id );
	 }

	public MeasuredValue( MeasuredValueDB _m )
	 {
		entity = _m;
	 }

	public void setMeasurement( Measurement m )
	 {
		// Stores only the measurement id. A null measurement clears the link.
		final Long prevMeasureId = m != null ? m.getEntity().getId() : null;
		entity.setPreviousMeasureId( prevMeasureId );
		MeasuredValueDBService.getInstance().update( entity );
	 }

	/**
	 * Verschiebe diesen Messwert in einen anderen Arbeitsgang
	 * 
	 * @param cref
	 *        neuer Arbeitsgang
	 */
	public void moveToWorkCycle( ClockRef cref )
	 {
		// Removal is skipped when the target cycle is the current one.
		if ( !getWorkCycle().equals( cref ) )
			removeFromCycle();
		final TimerDB tmr = cref.getTimer();
		entity.setTimer( tmr );
		MeasuredValueDBService.getInstance().update( entity );

		final CycleElementList cycle = cref.getCycle();
		// Verweis auf Messung korrigieren
		final List<MeasuredValueDB> mlist = tmr.getMeasuredValues();
		// The position in the timer's list is used as the position in the cycle's element list, so
		// both lists must stay in the same order.
		final int index = mlist.indexOf( entity );
		Measurement m = null;
		if ( index == cycle.size() - 1 )
		 {
			// As the only value in the cycle, it keeps no previous measurement.
			if ( index != 0 )
			 {
				m = cycle.get( index - 1 )
						.getMeasurement();
			 }
		 }
		else
		 {
			// The follower's old predecessor becomes this value's predecessor, and the follower
			// now points to this value's measurement. This keeps the chain intact, as in A→N
			// becoming A→X→N.
			final MeasuredValue next = cycle.get( index + 1 );
			m = next.getPreviousMeasurement();
			// A value that already stood in this cycle is linked: the chain stays as it is.
			if ( getMeasurement().equals( m ) )
				return;
			next.setMeasurement( getMeasurement() );
		 }
		setMeasurement( m );
	 }

	public void toggleFlagOne()
	 {
		entity.setBracket( !entity.getBracket() );
		MeasuredValueDBService.getInstance().update( entity );
	 }

	public void toggleFlagTwo()
	 {
		entity.setInterruption( !entity.getInterruption() );
		MeasuredValueDBService.getInstance().update( entity );
	 }

	@Override
	public int compareTo( MeasuredValue v )
	 {
		// Returns 0 only for equal entities, which keeps the ordering consistent with equals.
		if ( !equals( v ) )
		 {
			final Measurement m = getMeasurement();
			final Measurement m2 = v.getMeasurement();
			if ( m.equals( m2 ) )
			 {
				for ( final MeasuredValue w : m.getMeasuredValues() )
				 {
					if ( w.equals( this ) )
						return -1;
					else if ( w.equals( v ) )
						return 1;
				 }
				// Reached when two values share a measurement but neither appears in its list.
				throw new ProcessingError( "Messung Nr. " + m.getNumber() + " (FZeit=" + m.getTime() + ") defekt: Einige Messwerte sind nicht enthalten" );
			 }
			else
				return m.compareTo( m2 );
		 }
		else
			return 0;
	 }

	public void delete()
	 {
		MeasuredValueDBService.getInstance().delete( entity );
	 }

	/**
	 * Lokalisiere den Ablaufabschnitt, der diesen Messwert enthält
	 * 
	 * @return Element
	 */
	public AaEntry getElement()
	 {
		final AaEntry res = new AaEntry( entity );
		// An empty entry is reported as null.
		return res.isEmpty() ? null : res;
	 }

	public double getValue()
	 {
		return entity.getReferenceQuantity();
	 }

	public short getValueOrZero()
	 {
		// Unassigned values read as 0 even if a raw value is stored.
		return hasValue() ? getRawShort() : 0;
	 }

	@Override
	public boolean equals( Object obj )
	 {
		if ( obj instanceof MeasuredValue )
		 {
			MeasuredValue v2 = ( MeasuredValue ) obj;
			return entity.equals( v2.getEntity() );
		 }
		else
			return super.equals( obj );
	 }

	public long getTimeOffset()
	 {
		final Measurement prevm = getPreviousMeasurement();
		// Without a previous measurement, the offset is the full time. For example, time 5000 with
		// previous 3200 gives 1800.
		return getTime() - ( prevm == null ? 0L : prevm.getTime() );
	 }

	public long getTime()
	 {
		return getMeasurement().getTime();
	 }

	public boolean isMarked()
	 {
		return entity.getBracket();
	 }

	@Override
	public int hashCode()
	 {
		return entity.hashCode();
	 }

	public short getRawShort()
	 {
		return entity.getPerformanceRate();
	 }

	/**
	 * Prüft, ob der Wert zugeordnet ist
	 * 
	 * @return Flag, das signalisiert, ob der Wert zugeordnet ist
	 */
	public boolean hasValue()
	 {
		return entity.getPerformanceRateAssigned();
	 }

	public MeasuredValueDB getEntity() {
		return entity;
	}

	/**
	 * Ermittle die Messung, zu der der momentane Messwert gehört
	 * 
	 * @return Messung, die dem Messwert zugeordnet ist
	 */
	public Measurement getMeasurement()
	 {
		return new Measurement( entity.getMeasure() );
	 }

	public int getSequenceNumber()
	 {
		return getMeasurement().getNumber();
	 }

	protected Measurement getPreviousMeasurement()
	 {
		final Long prevId = entity.getPreviousMeasureId();
		return prevId != null ? new Measurement( prevId ) : null;
	 }

	public ClockRef getWorkCycle()
	 {
		return new ClockRef( entity );
	 }

	public boolean isActive()
	 {
		return entity.getInterruption();
	 }

	/**
	 * Verschiebe diesen Messwert in einen anderen Arbeitsgang und
	 * ordne ihn einem Element des Arbeitsablaufs zu.
	 * 
	 * @param elem
	 *        Ablaufelement, das den Messwert aufnehmen soll
	 * @param cref
	 *        Zieltakt, in dem der Messwert aufgenommen werden soll
	 * 
	 */
	void insertInto( ClockRef cref, AaEntry elem )
	 {
		// The cycle move runs first because attaching uses the entity's new position.
		moveToWorkCycle( cref );
		attachToElement( elem );
	 }

	/**
	 * Prüft, ob das Ablaufelement dieses Messwerts gültig ist
	 * 
	 * @return Flag, das signalisiert, ob das Ablaufelement gültig ist
	 */
	public boolean checkValid()
	 {
		final AaEntry elem = getElement();
		return elem != null && elem.isValid();
	 }

	public MeasuredValue cloneInto( ClockRef cref, AaEntry elem )
	 {
		return getMeasurement().createMeasuredValue( cref, elem );
	 }

	/**
	 * Lösche diesen Messwert aus dem Ablaufelement
	 * 
	 */
	public void removeFromElement()
	 {
		final AaEntry elem = getElement();
		if ( elem != null )
		 {
			elem.getElementEntity()
							.getMeasuredValues()
							.remove( entity );
		 }
	 }

	/**
	 * Entferne diesen Messwert aus dem Arbeitsgang, in dem er liegt
	 * 
	 */
	public void removeFromCycle()
	 {
		final ClockRef wcref = getWorkCycle();
		if ( wcref != null )
		 {
			final List<MeasuredValueDB> mlist = wcref.getTimer()
							.getMeasuredValues();
			// The index is taken before removal. The value that shifts into this slot inherits
			// this value's predecessor; when it was the last value, nothing shifts.
			final int index = mlist.indexOf( entity );
			mlist.remove( entity );
			final CycleElementList cwl = wcref.getCycle();
			if ( index < cwl.size() )
				cwl.get( index )
								.setMeasurement( getPreviousMeasurement() );
		 }
	 }

	/**
	 * Ordne diesen Messwert einem anderen Ablaufelement zu.
	 * 
	 * @param elem
	 *        Ziel-Ablaufelement
	 * @return Index des Messwerts im Ablaufelement oder -1
	 */
	public int attachToElement( AaEntry elem )
	 {
		final AaEntry oldelem = getElement();
		if ( oldelem == null || !oldelem.equals( elem ) )
		 {
			removeFromElement();
			if ( elem != null )
			 {
				final WorkCycleElementDB dbe = elem.getElementEntity();
				entity.setWorkCycleElement( dbe );
				MeasuredValueDBService.getInstance().update( entity );
				final List<MeasuredValueDB> mset = dbe.getMeasuredValues();
				return mset.indexOf( entity );
			 }
		 }
		return -1;
	 }

	public void setValue( double d )
	 {
		entity.setReferenceQuantity( d );
		MeasuredValueDBService.getInstance().update( entity );
	 }

	public void setShortValue( short v )
	 {
		// A value of 0 marks the rate as unassigned, so getValueOrZero and hasValue treat it as
		// absent.
		setFlagged( v != 0 );
		setRawShort( v );
	 }

	public void setRawShort( short v )
	 {
		entity.setPerformanceRate( v );
		MeasuredValueDBService.getInstance().update( entity );
	 }
	
	void setFlagged( boolean flagged )
	 {
		entity.setPerformanceRateAssigned( flagged );
		MeasuredValueDBService.getInstance().update( entity );
	 }
 }
