// Stand-in for the component container a factory is given.
package components

interface Container
