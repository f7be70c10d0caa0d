/*
 * Sorts Individuals in place by heapsort into ascending fitness, fittest last. Both methods number
 * positions from 1, so position p is array element p-1.
 */
package learning.genetic;

/*
 * Heapsort algorithm in Java
 * 
 */

class HeapSortAlgorithm 
{
	public static void sort(Individual[] individuals)
	{
		int m = individuals.length;

		for(int l=m/2;l>0;l--)
			downheap(individuals,l,m);

		do {
			Individual h = individuals[0];
			individuals[0] = individuals[m-1];
			individuals[m-1] = h;
			m--;
			downheap(individuals,1,m);
		} while(m>1);
	}

	private static void downheap(Individual[] individuals, int l, int m)
	{
		Individual h = individuals[l-1];

		int father = l;
		int son;

		// Each pass moves the fitter child up until h is at least as fit as both children.
		while(father<=m/2)
		{
			son = father + father;
			if(son < m && individuals[son-1].getFitness() < individuals[son].getFitness())
				son++;
			
			if(h.getFitness() >= individuals[son-1].getFitness())
				break;
			
			individuals[father-1] = individuals[son-1];
			father = son;
		}
		
		individuals[father-1] = h;
	}
}
